package com.lanbebex.utils.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Listens to the first half of a flip and, when it ends, posts SwapViews to show the other view
 * and turn it in.
 */
public final class DisplayNextView implements Animation.AnimationListener {

    private boolean mIsFirstView;
    private ViewGroup container;
    private View view1;
    private View view2;

    public DisplayNextView(boolean isFirstView, ViewGroup container, View view1, View view2) {
        mIsFirstView = isFirstView;
        this.container = container;
        this.view1 = view1;
        this.view2 = view2;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting runs the swap after this callback returns, on the container's thread, instead of
        // changing views inside the animation's end callback.
        container.post(new SwapViews(mIsFirstView, container, view1, view2));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Runs one step of a flip transition between two views that share a container. It swaps which of
 * the two views is visible and focused, then starts a 500 ms Flip3dAnimation on the whole
 * container that turns from 90 or -90 degrees back to 0 around the container's centre.
 */
package com.lanbebex.utils.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Runnable class that will hide/show two given views using a 3D animation.
 */
public final class SwapViews implements Runnable {
    
    /**
     * When true, view1 is hidden and view2 is shown; when false, the reverse.
     */
    private boolean mIsFirstView;
    private ViewGroup container;
    private View view1;
    private View view2;
    
    public SwapViews(boolean isFirstView, ViewGroup container, View view1, View view2) {
        mIsFirstView = isFirstView;
        this.container = container;
        this.view1 = view1;
        this.view2 = view2;
    }
    
    @Override
    public void run() {
        // Dividing by 2.0f keeps the half pixel, so a width of 481 gives a centre of 240.5.
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        final Flip3dAnimation rotation;
        if (mIsFirstView) {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view2.requestFocus();
            // The two branches start from opposite angles, so the two directions rotate opposite
            // ways.
            rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
        } else {
            view2.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            view1.requestFocus();
            rotation = new Flip3dAnimation(90, 0, centerX, centerY);
        }

        rotation.setDuration(500);
        // Keeps the container at the final 0-degree transform after the animation ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        container.startAnimation(rotation);
    }
}

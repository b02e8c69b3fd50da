package com.quanevan.ui.opengl;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.quanevan.R;

/**
 * OpenGL ES 2.0 view of the home screen's rubber bands. Touches go to native code on the GL
 * thread; while resumed, native code can play the band sounds and launch screens.
 */
public class RubberBandSurfaceView extends GLSurfaceView {

    /**
     * Band sounds in band order: deals, shop now, maxperks, alerts.
     */
    private static final int[] SOUNDS = {
            R.raw.cello_deals, R.raw.cello_feedback, R.raw.cello_maxperks, R.raw.cello_alerts
    };

    private SoundPool soundPool;

    public RubberBandSurfaceView(Context context) {
        super(context);
        // Must come before setRenderer, which starts the GL thread and may be called only once.
        setEGLContextClientVersion(2);
        setRenderer(new RubberBandRenderer(context));
    }

    /**
     * Hands the touch to native code on the GL thread. Down and up of an extra finger pass only
     * that finger; move, the first down, the last up and cancel pass every pointer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int first;
        final int count;
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The action index picks out the finger that went down or up. For example, a third
            // finger going down gives first = 2 and count = 1.
            first = event.getActionIndex();
            count = 1;
        } else {
            first = 0;
            count = event.getPointerCount();
        }
        // Values are copied now because the runnables run later on the GL thread, after the
        // MotionEvent may have been recycled.
        final int[] pointers = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            pointers[i] = event.getPointerId(first + i);
            xs[i] = event.getX(first + i);
            ys[i] = event.getY(first + i);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        JniUtils.nativeTouchDown(pointers, xs, ys, count);
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        JniUtils.nativeTouchMove(pointers, xs, ys, count);
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            // Cancel passes every pointer as an up, so native code releases all touches.
            case MotionEvent.ACTION_CANCEL:
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        JniUtils.nativeTouchUp(pointers, count);
                    }
                });
                break;
            default:
                break;
        }
        // Always true, so the view keeps receiving the rest of the gesture, including actions it
        // ignores.
        return true;
    }

    /**
     * Loads the band sounds and lets native code use them and launch screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new pool on each resume, released in onPause. It has one stream per band sound, so all
        // four can play at once.
        soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
        int[] soundIds = new int[SOUNDS.length];
        for (int i = 0; i < SOUNDS.length; i++) {
            soundIds[i] = soundPool.load(getContext(), SOUNDS[i], 1);
        }
        JniUtils.onResume(getContext(), soundPool, soundIds);
    }

    @Override
    public void onPause() {
        // Native code is told first so it stops using the pool before the pool is released.
        JniUtils.onPause();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }
}

package com.quanevan.ui.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import android.util.Log;

/**
 * OpenGL capability checks.
 */
public class OpenGLUtils {

    private static final String TAG = "OpenGLUtils";

    /**
     * EGL_RENDERABLE_TYPE value of configs that can render OpenGL ES 2.0 (EGL14.EGL_OPENGL_ES2_BIT).
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * True when the default display offers at least one OpenGL ES 2.0 config. False when it
     * offers none or EGL cannot be used at all.
     */
    public static boolean checkGL20Support() {
        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (display == EGL10.EGL_NO_DISPLAY) {
                return false;
            }
            int[] version = new int[2];
            if (!egl.eglInitialize(display, version)) {
                return false;
            }
            // Asks for at least 4 bits per colour channel. EGL_NONE must end the list.
            int[] configAttribs = {
                    EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4,
                    EGL10.EGL_BLUE_SIZE, 4,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            // One slot is enough, because only whether any config matches counts, and numConfigs
            // reports that.
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            boolean chosen = egl.eglChooseConfig(display, configAttribs, configs, 1, numConfigs);
            // Releases the display initialised above before the result is returned.
            egl.eglTerminate(display);
            return chosen && numConfigs[0] > 0;
        } catch (RuntimeException e) {
            Log.w(TAG, "EGL is not available: " + e);
            return false;
        } catch (LinkageError e) {
            Log.w(TAG, "EGL is not available: " + e);
            return false;
        }
    }
}

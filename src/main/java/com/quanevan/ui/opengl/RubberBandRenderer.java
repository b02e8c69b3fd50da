/*
 * Forwards GLSurfaceView's renderer callbacks to native code through JniUtils. Surface creation
 * uploads the four texture arrays, size changes pass the new width and height, and each frame
 * calls nativeRender. InitThread must already have filled app.textures when the surface is
 * created.
 */
package com.quanevan.ui.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.quanevan.ui.misc.QuanevanApplication;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RubberBandRenderer implements GLSurfaceView.Renderer {

    private QuanevanApplication app;

    public RubberBandRenderer(Context ctx) {
        this.app = (QuanevanApplication) ctx.getApplicationContext();
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        JniUtils.nativeInit(app.textures[0], app.textures[1], app.textures[2], app.textures[3]);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        JniUtils.nativeResize(width, height);
    }

    public void onDrawFrame(GL10 gl) {
        JniUtils.nativeRender();
    }

}

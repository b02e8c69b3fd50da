/*
 * Stand-in for the app's native band renderer (librubberband), whose source is not here.
 * It exports the JNI functions that com.quanevan.ui.opengl.JniUtils declares and does nothing:
 * with it HomeActivity loads, and the home screen shows its static bands.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_quanevan_ui_opengl_JniUtils_nativeInit(JNIEnv *env, jclass cls,
        jbyteArray deals, jbyteArray shopNow, jbyteArray maxperks, jbyteArray alerts) {}

JNIEXPORT void JNICALL Java_com_quanevan_ui_opengl_JniUtils_nativeResize(JNIEnv *env, jclass cls,
        jint w, jint h) {}

JNIEXPORT void JNICALL Java_com_quanevan_ui_opengl_JniUtils_nativeRender(JNIEnv *env, jclass cls) {}

JNIEXPORT void JNICALL Java_com_quanevan_ui_opengl_JniUtils_nativeTouchDown(JNIEnv *env, jclass cls,
        jintArray pointers, jfloatArray xs, jfloatArray ys, jint count) {}

JNIEXPORT void JNICALL Java_com_quanevan_ui_opengl_JniUtils_nativeTouchMove(JNIEnv *env, jclass cls,
        jintArray pointers, jfloatArray xs, jfloatArray ys, jint count) {}

JNIEXPORT void JNICALL Java_com_quanevan_ui_opengl_JniUtils_nativeTouchUp(JNIEnv *env, jclass cls,
        jintArray pointers, jint count) {}

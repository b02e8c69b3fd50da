/*
 * Connects Java to native code: it declares native methods for setup, resizing, drawing and touch
 * events, and adds two static Java methods that turn an index from 0 to 3 into an activity launch
 * or a sound. All state is static. onResume stores the context, application, sound pool and sound
 * ids, and onPause clears the first three. Both index methods return early while the context is
 * null, so they act only between onResume and onPause.
 */
package com.quanevan.ui.opengl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lanbebex.utils.LogUtils;
import com.quanevan.ui.deals.DealsListActivity;
import com.quanevan.ui.deals.WebViewActivity;
import com.quanevan.ui.maxperks.RewardsActivity;
import com.quanevan.ui.maxperks.SignInActivity;
import com.quanevan.ui.misc.AlertsActivity;
import com.quanevan.ui.misc.QuanevanApplication;

public class JniUtils implements Cloneable {

    private static Context ctx;
    private static QuanevanApplication app;
    private static SoundPool soundPool;
    private static int[] soundIds;

    /**
     * Receives the four RGBA arrays built by InitThread, in the same index order.
     */
    static native void nativeInit(
            byte[] deals_rgba,
            byte[] shop_now_rgba,
            byte[] maxperks_rgba,
            byte[] alerts_rgba
    );

    static native void nativeResize(
            int w,
            int h
    );

    static native void nativeRender();

    static native void nativeTouchDown(
            int[] pointers,
            float[] xs,
            float[] ys,
            int count
    );

    static native void nativeTouchMove(
            int[] pointers,
            float[] xs,
            float[] ys,
            int count
    );

    static native void nativeTouchUp(
            int[] pointers,
            int count
    );

    static void nativeLaunchActivity(int index){
        LogUtils.d("Launch activity " + index);

        // Checking ctx alone covers app, because onResume and onPause set and clear the two
        // together.
        if (ctx == null)
            return;

        switch (index) {

            // Indexes follow the texture order: 0 deals, 1 shop now, 2 maxperks, 3 alerts. Any
            // other index does nothing.
            case 0:
                Intent dealsIntent = new Intent(ctx, DealsListActivity.class);
                ctx.startActivity(dealsIntent);
                break;
            case 1:
                Intent webViewIntent = new Intent(ctx, WebViewActivity.class);
                // SINGLE_TOP reuses the web view activity if it is already on top instead of
                // stacking another one.
                webViewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ctx.startActivity(webViewIntent);
               break;
            case 2:
                // Signed-in users go straight to rewards; everyone else goes to sign-in.
                if(app.isLoggedIn()){
                    Intent maxperksIntent = new Intent(ctx, RewardsActivity.class);
                    ctx.startActivity(maxperksIntent);
                }else{
                    Intent maxperksIntent = new Intent(ctx, SignInActivity.class);
                    ctx.startActivity(maxperksIntent);
                }
                break;
            case 3:
                Intent alertsIntent = new Intent(ctx, AlertsActivity.class);
                ctx.startActivity(alertsIntent);
                break;
            default:
                break;

        }
    }

    static void nativePlaySound(int index) {
        if (ctx == null || app == null)
            return;

        // Sounds are skipped entirely when the application's rubber sounds setting is off.
        if (!app.isRubberSoundsEnabled())
            return;

        AudioManager audioManager = (AudioManager) ctx
                .getSystemService(Context.AUDIO_SERVICE);
        float streamVol = (float) audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        if (streamVol == 1f)
            streamVol = .99f;

        switch (index) {
            case 0:
                // The play arguments are left and right volume, priority 1, loop 0 (play once) and
                // rate 1 (normal speed). soundIds needs at least four entries for indexes 0 to 3.
                soundPool.play(soundIds[0], streamVol, streamVol, 1, 0, 1f);
                break;
            case 1:
                soundPool.play(soundIds[1], streamVol, streamVol, 1, 0, 1f);
                break;
            case 2:
                soundPool.play(soundIds[2], streamVol, streamVol, 1, 0, 1f);
                break;
            case 3:
                soundPool.play(soundIds[3], streamVol, streamVol, 1, 0, 1f);
                break;
            default:
                break;
        }
    }

    /**
     * Must run before the index methods can act. The context stays in a static field until
     * onPause.
     */
    public static void onResume(Context context, SoundPool pool, int[] ids) {
        ctx = context;
        app = (QuanevanApplication) ctx.getApplicationContext();
        soundPool = pool;
        soundIds = ids;
    }

    public static void onPause() {
        // After this, both index methods return without acting until the next onResume.
        ctx = null;
        app = null;
        soundPool = null;
    }

}

/*
 * Boots the app in Robolectric the way the launcher would, then prints and saves what its first
 * screen shows. start brings up StandInServer first, resolves the manifest's launch intent to an
 * Activity class and drives that activity through setup. It then fires the VideoView's completion
 * listener and idles the main looper, so the work queued after the video runs. collectText walks
 * the decor view to gather the visible text, and the same view is drawn into a bitmap for the PNG.
 * The server is stopped in a finally block, so a failing step still releases it.
 */
package com.quanevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.quanevan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the stand-in server, launches the manifest's launcher activity as Android's launcher
 * would, lets the splash video finish (the host's part), prints the text on the screen and saves a
 * screenshot as target/home.png. Run by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so the server is already up when setup runs.
        StandInServer server = StandInServer.startAsDeviceProxy();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher class is read from the manifest, not named in the code; asSubclass
            // throws ClassCastException if that component is not an Activity.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, postCreate, resume and visible, so the window has a decor
            // view that can be searched below.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            VideoView video = activity.findViewById(R.id.video);
            // Calls the listener that the activity registered on the VideoView directly, with a
            // null MediaPlayer, because nothing plays the video here; idling afterwards runs
            // whatever that listener posted.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            ShadowLooper.idleMainLooper();

            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collectText(root, text);
            System.out.println("== " + launcher.getSimpleName() + " shows:\n" + text);

            // The size comes from the laid-out decor view; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative, so it resolves against the working directory, and the target
            // directory must already exist or FileOutputStream throws.
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first in child order, so the printed lines follow the view tree; an invisible or gone
     * view drops its whole subtree.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A TextView with text prints that text, and an empty one prints its hint in brackets,
            // e.g. an empty field with hint Email gives [Email]; with neither, nothing is added.
            if (shown.length() > 0) {
                text.append(shown).append('\n');
            } else if (hint != null) {
                text.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}

/*
 * Keeps two static flags telling whether external storage is readable and writeable. A broadcast
 * receiver refreshes them between startWatchingExternalStorage and stopWatchingExternalStorage,
 * and createAttachImage refreshes them again before each write. createAttachImage turns a drawable
 * into a bitmap, drawing it onto a canvas unless it is already a BitmapDrawable. It writes the
 * bitmap as one fixed-name PNG, so each call overwrites the previous image, and returns a file Uri
 * for it.
 */
package com.lanbebex.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

/**
 * External storage helpers: watches whether the storage is available and writeable, and writes
 * images there so that other apps can attach them.
 */
public class StorageHelper {

    private static final String TAG = "StorageHelper";

    private static final String ATTACH_IMAGE_NAME = "attach_image.png";

    private static boolean externalStorageAvailable = false;
    private static boolean externalStorageWriteable = false;

    private static BroadcastReceiver externalStorageReceiver;

    /**
     * Reads the current storage state and keeps it up to date until
     * stopWatchingExternalStorage.
     */
    public static synchronized void startWatchingExternalStorage(Context ctx) {
        // A second start call registers no second receiver; it only refreshes the flags at the
        // end.
        if (externalStorageReceiver == null) {
            externalStorageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    updateExternalStorageState();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            // Media broadcasts carry a file: data Uri, and without this scheme the filter would
            // not match them.
            filter.addDataScheme("file");
            // The application context is used so the receiver is not tied to the caller's
            // lifetime, and stop unregisters it through the same context.
            ctx.getApplicationContext().registerReceiver(externalStorageReceiver, filter);
        }
        updateExternalStorageState();
    }

    public static synchronized void stopWatchingExternalStorage(Context ctx) {
        if (externalStorageReceiver != null) {
            ctx.getApplicationContext().unregisterReceiver(externalStorageReceiver);
            externalStorageReceiver = null;
        }
    }

    /**
     * Mounted means readable and writeable; mounted read-only means readable only.
     */
    private static synchronized void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            externalStorageAvailable = externalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            externalStorageAvailable = true;
            externalStorageWriteable = false;
        } else {
            externalStorageAvailable = externalStorageWriteable = false;
        }
    }

    /**
     * Writes the drawable as a PNG on external storage, replacing the previous one, and returns
     * its file Uri. Returns null when there is no drawable, the storage is not writeable or the
     * write fails.
     */
    public static Uri createAttachImage(Context ctx, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Reads the state again, because watching may never have been started or may already be
        // stopped.
        updateExternalStorageState();
        if (!externalStorageAvailable || !externalStorageWriteable) {
            return null;
        }

        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Drawables without an intrinsic size report -1, for example a plain color, so there
            // is nothing to draw. A 48 by 48 drawable yields an ARGB_8888 bitmap of 48*48*4 = 9216
            // bytes.
            if (width <= 0 || height <= 0) {
                return null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        if (bitmap == null) {
            return null;
        }

        // getExternalFilesDir can return null when the storage is not ready, so the storage root
        // is used instead.
        File dir = ctx.getExternalFilesDir(null);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }
        File file = new File(dir, ATTACH_IMAGE_NAME);
        FileOutputStream out = null;
        try {
            // mkdirs returns false when the directory already exists; that result is ignored, and
            // a real failure shows up when the stream is opened.
            dir.mkdirs();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file + ": " + e.getMessage());
            return null;
        } finally {
            // The stream is closed on every path, including the early return on a failed compress.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        return Uri.fromFile(file);
    }
}

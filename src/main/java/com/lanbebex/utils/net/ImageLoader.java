package com.lanbebex.utils.net;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lanbebex.utils.NetUtils;

/**
 * Loads images from URLs into ImageViews in the background, keeping the most recently used
 * bitmaps in memory. The view's tag holds the URL it should show, so a view that was reused for
 * another URL meanwhile ignores the older result.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static final int THREADS = 3;

    /**
     * Only the application context is kept, so no activity is held by the static field.
     */
    private static Context ctx;
    private static Map<String, Bitmap> cache;
    private static ExecutorService executor;
    private static Handler handler;

    /**
     * Must be called once, on the main thread, before start. cacheSize is the number of bitmaps
     * kept in memory.
     */
    public static void initialize(Context context, final int cacheSize) {
        ctx = context.getApplicationContext();
        // Access order (true) moves each read entry to the end, so the eldest entry is the least
        // recently used. The map is synchronized because worker threads put and the main thread
        // gets.
        cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                // Example: with cacheSize 20, the 21st distinct bitmap removes the one used
                // longest ago.
                return size() > cacheSize;
            }
        });
        executor = Executors.newFixedThreadPool(THREADS);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Tags the view with url and shows the image, at once when cached, otherwise once it has
     * been downloaded. The view is cleared meanwhile. Call on the main thread.
     */
    public static void start(final String url, final ImageView view) {
        // The tag is set first, so a pending download for an earlier URL sees the change and
        // leaves the view alone.
        view.setTag(url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        // Clearing keeps a reused view from showing the previous URL's image while this one loads.
        view.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = download(url);
                if (loaded != null) {
                    // Cached even if the view has moved on, so the next bind of this URL is
                    // immediate.
                    cache.put(url, loaded);
                }
                // Views may only be touched on the main thread, hence the post through the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        if (loaded != null) {
                            view.setImageBitmap(loaded);
                        } else {
                            // Lets a later bind of the same URL try again.
                            view.setTag(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * The decoded image, or null when the request fails or the answer is not an image.
     */
    private static Bitmap download(String url) {
        HttpGet httpGet = null;
        try {
            HttpClient httpClient = NetUtils.getHttpClient(ctx);
            httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
                    || response.getEntity() == null) {
                // Aborting releases the connection without reading the body.
                httpGet.abort();
                return null;
            }
            byte[] data = EntityUtils.toByteArray(response.getEntity());
            // decodeByteArray returns null for data that is not an image.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable t) {
            if (httpGet != null) httpGet.abort();
            Log.e(TAG, "Cannot load " + url + ": " + t.getMessage());
            return null;
        }
    }
}

package com.quanevan.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.lanbebex.utils.NetUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads list and gallery images in the background through the proxy-aware client of NetUtils.
 * Rows are recycled, so the downloader remembers the last URL asked for each ImageView and drops
 * any other result that arrives for it later. Loaded bitmaps are kept in a small memory cache,
 * because the gallery binds its neighbours again while scrolling. All calls come from the UI
 * thread.
 */
public class ImageDownloaderList {

	private static final String TAG = "ImageDownloaderList";
	private static final int CACHE_SIZE = 30;

	private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE);
	private HttpClient httpClient;

	/**
	 * Shows the image at url in imageView as a BitmapDrawable, at once when cached, else once it is
	 * loaded and only if no other URL was asked for that view meanwhile. The view is cleared while
	 * it waits, so a recycled row does not show the previous picture.
	 */
	public void download(String url, ImageView imageView) {
		requested.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
			return;
		}
		imageView.setImageDrawable(null);
		if (httpClient == null) {
			httpClient = NetUtils.getHttpClient(imageView.getContext().getApplicationContext());
		}
		new DownloadTask(url, imageView).execute();
	}

	private class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String url;
		private final ImageView imageView;

		DownloadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				HttpResponse response = httpClient.execute(new HttpGet(url));
				HttpEntity entity = response.getEntity();
				if (response.getStatusLine().getStatusCode() >= 300 || entity == null) {
					EntityUtils.consume(entity);
					return null;
				}
				byte[] data = EntityUtils.toByteArray(entity);
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (IOException e) {
				Log.w(TAG, "Could not load " + url, e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			cache.put(url, bitmap);
			if (url.equals(requested.get(imageView))) {
				imageView.setImageDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
			}
		}
	}
}

package com.quanevan.net;

import android.widget.ImageView;

import com.lanbebex.utils.net.ImageLoader;

/**
 * Loads list and gallery images in the background for the deals adapters. ImageLoader does the
 * work: it caches the bitmaps and, through the URL it keeps in the ImageView's tag, drops a result
 * that arrives for a view recycled for another URL meanwhile.
 */
public class ImageDownloaderList {

	/**
	 * Shows the image at url in imageView, at once when cached, else once it is loaded; the view is
	 * cleared while it waits. Call on the UI thread.
	 */
	public void download(String url, ImageView imageView) {
		// ImageLoader is called statically, so every instance shares one cache and one set of
		// pending requests; this class keeps no state.
		ImageLoader.start(url, imageView);
	}
}

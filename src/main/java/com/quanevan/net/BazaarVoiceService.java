/*
 * Fetches product ratings XML through a shared WebService and hands it to BazaarParser.
 * getInstance creates one instance on the first call and returns it afterwards, so the WebService
 * keeps the context passed first, and later contexts are ignored.
 */
package com.quanevan.net;

import android.content.Context;

import com.lanbebex.utils.net.WebService;
import com.quanevan.net.xml.BazaarParser;

import java.util.HashMap;
import java.util.Map;

public class BazaarVoiceService {

	private static final String API_VERSION = "latest";
	private static final String URI_FORMAT_GET_RATINGS = "http://reviews.shop.example/bvstaging/4193/%s/ratings.xml";
	private WebService service;
	private static BazaarVoiceService bazaarService;

	private BazaarVoiceService(Context ctx) {
		service = new WebService(ctx);
	}

	private interface RatingsParams {
		static final String API_VERSION = "apiversion";
	}

	public static BazaarVoiceService getInstance(Context ctx) {
		if (bazaarService == null) {
			bazaarService = new BazaarVoiceService(ctx);
		}
		return bazaarService;
	}

	public void getRatings(String productId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(RatingsParams.API_VERSION, API_VERSION);
		// productId fills the path segment; for example, "123" yields a path ending in
		// /123/ratings.xml, with apiversion=latest passed as a parameter.
		String uri = String.format(URI_FORMAT_GET_RATINGS, productId);
		String stream = service.get(uri, params);
		if (stream == null) {
			return;
		}
		BazaarParser.parse(stream);
	}
}

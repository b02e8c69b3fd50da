/*
 * Subscribes an email and zip code to a mailing list with one GET and reports failure by throwing
 * AssertionError. A null response means a communication problem, and a reply without OK means an
 * invalid email.
 */
package com.quanevan.net;

import android.content.Context;

import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.net.WebService;

import java.util.HashMap;
import java.util.Map;

public class EdialogService {

	private static final String TAG = "EdialogService";
	private static final String URI_BASE = "http://mailing.shop.example/dualpost/client/index.cfm";
	private WebService service;

	private interface SubscribeParams {
		static final String EMAIL = "email";
		static final String ZIP_CODE = "zipcode";
	}

	public EdialogService(Context ctx) {
		service = new WebService(ctx);
	}

	public void subscribe(String email, String zipCode) {
		LogUtils.d(TAG, "Subscribing...");
		Map<String, String> params = new HashMap<String, String>();
		params.put(SubscribeParams.EMAIL, email);
		params.put(SubscribeParams.ZIP_CODE, zipCode);

		String response = service.get(URI_BASE, params);
		if (response == null) {
			throw new AssertionError("Internet communication problem");
		}
		boolean success;
		// Matches only when the trimmed reply contains OK and has no line break inside it; for
		// example, "Status: OK" passes but "Status\nOK" fails.
		success = response.trim().matches(".*OK.*");
		if (!success) {
			throw new AssertionError("Invalid email");
		}
	}
}

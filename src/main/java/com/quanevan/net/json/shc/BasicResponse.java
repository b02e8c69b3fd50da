package com.quanevan.net.json.shc;

/**
 * Base for responses that carry a success key (Success under shcGson's UPPER_CAMEL_CASE policy); a
 * missing key leaves success at 0.
 */
public class BasicResponse {
	protected int success;

	public int getSuccess() {
		return success;
	}
}

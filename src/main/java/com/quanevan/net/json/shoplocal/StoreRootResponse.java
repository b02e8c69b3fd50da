/*
 * Top of a single-store reply, wrapping its content key.
 */
package com.quanevan.net.json.shoplocal;

public class StoreRootResponse {
	private StoreContentResponse content;

	public StoreRootResponse() {
	}

	public StoreContentResponse getContent() {
		return content;
	}
}

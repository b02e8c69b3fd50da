/*
 * Top of a store list reply, wrapping its content key.
 */
package com.quanevan.net.json.shoplocal;

public class StoresRootResponse {
	private StoresContentResponse content;

	public StoresRootResponse() {
	}

	public StoresContentResponse getContent() {
		return content;
	}
}

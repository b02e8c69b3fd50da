/*
 * Top of a product reply, wrapping its content key.
 */
package com.quanevan.net.json.shoplocal;

public class ProductRootResponse {
	private ProductContentResponse content;

	public ProductRootResponse() {

	}

	public ProductContentResponse getContent() {
		return content;
	}
}

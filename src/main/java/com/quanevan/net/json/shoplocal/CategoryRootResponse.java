/*
 * Top of a category reply, wrapping its content key.
 */
package com.quanevan.net.json.shoplocal;

public class CategoryRootResponse {
	private CategoryContentResponse content;

	public CategoryRootResponse() {
	}

	public CategoryContentResponse getContent() {
		return content;
	}
}

/*
 * Top of a single-product category reply, wrapping its content key.
 */
package com.quanevan.net.json.shoplocal;

public class CategoryRootSingleResponse {
	private CategoryContentSingleResponse content;

	public CategoryRootSingleResponse() {
	}

	public CategoryContentSingleResponse getContent() {
		return content;
	}
}

/*
 * Top of the categories reply, mapping its content key to CategoriesContentResponse.
 */
package com.quanevan.net.json.shoplocal;

public class CategoriesRootResponse {
	private CategoriesContentResponse content;

	public CategoriesRootResponse() {
	}

	public CategoriesContentResponse getContent() {
		return content;
	}
}

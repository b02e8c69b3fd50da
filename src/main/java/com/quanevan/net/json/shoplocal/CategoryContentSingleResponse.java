/*
 * Same shape as CategoryContentResponse, but each listed collection carries a single product
 * object instead of a product list.
 */
package com.quanevan.net.json.shoplocal;

import java.util.List;

public class CategoryContentSingleResponse extends ErrorResponse {
	private List<CategoryCollectionSingleResponse> collection;
	private String date;

	public CategoryContentSingleResponse() {
	}

	public List<CategoryCollectionSingleResponse> getCollection() {
		return collection;
	}

	public String getDate() {
		return date;
	}

}

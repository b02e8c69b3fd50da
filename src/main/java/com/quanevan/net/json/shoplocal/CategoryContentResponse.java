/*
 * Content level of a category reply: a list of collections, date text and the inherited error
 * field.
 */
package com.quanevan.net.json.shoplocal;

import java.util.List;

public class CategoryContentResponse extends ErrorResponse {
	private List<CategoryCollectionResponse> collection;
	private String date;

	public CategoryContentResponse() {
	}

	public List<CategoryCollectionResponse> getCollection() {
		return collection;
	}

	public String getDate() {
		return date;
	}

}

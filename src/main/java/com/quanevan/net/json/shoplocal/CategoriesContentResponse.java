/*
 * Content level of the categories reply, adding a collection object and date text to the inherited
 * error field.
 */
package com.quanevan.net.json.shoplocal;

public class CategoriesContentResponse extends ErrorResponse {
	private CategoriesCollectionResponse collection;
	private String date;

	public CategoriesContentResponse() {
	}

	public CategoriesCollectionResponse getCollection() {
		return collection;
	}

	public String getDate() {
		return date;
	}
}

/*
 * Content level of a product reply; it does not extend ErrorResponse, so an error key in the JSON
 * is skipped.
 */
package com.quanevan.net.json.shoplocal;

public class ProductContentResponse {
	private ProductCollectionResponse collection;
	private String date;

	public ProductContentResponse() {

	}

	public ProductCollectionResponse getCollection() {
		return collection;
	}

	public String getDate() {
		return date;
	}

}

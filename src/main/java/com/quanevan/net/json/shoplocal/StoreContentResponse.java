/*
 * Content level of a single-store reply: collection and date; it has no error field.
 */
package com.quanevan.net.json.shoplocal;

public class StoreContentResponse {
	private StoreCollectionResponse collection;
	private String date;

	public StoreContentResponse() {

	}

	public StoreCollectionResponse getCollection() {
		return collection;
	}

	public String getDate() {
		return date;
	}

}

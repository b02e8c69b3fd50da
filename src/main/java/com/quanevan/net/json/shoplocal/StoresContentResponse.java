/*
 * Content level of a store list reply: collection, date text and the inherited error field.
 */
package com.quanevan.net.json.shoplocal;

public class StoresContentResponse extends ErrorResponse {
	private StoresCollectionResponse collection;
	private String date;

	public StoresContentResponse() {

	}

	public StoresCollectionResponse getCollection() {
		return collection;
	}

	public String getDate() {
		return date;
	}

}

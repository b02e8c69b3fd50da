/*
 * Shared base whose error field subclasses inherit; it stays null unless the JSON has an error
 * key.
 */
package com.quanevan.net.json.shoplocal;

public class ErrorResponse {
	protected String error;

	public ErrorResponse() {

	}

	public String getError() {
		return error;
	}
}

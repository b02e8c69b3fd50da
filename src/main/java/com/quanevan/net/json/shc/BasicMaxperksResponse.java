/*
 * Base class holding an integer Success code; if the value is absent it stays 0.
 */
package com.quanevan.net.json.shc;

public class BasicMaxperksResponse {
	protected int Success;

	public int getSuccess() {
		return Success;
	}
}

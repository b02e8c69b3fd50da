/*
 * Returns the new MaxPerksNumber as a long, plus the inherited Success code; if absent, the number
 * stays 0.
 */
package com.quanevan.net.json.shc;

public class SignUpResponse extends BasicMaxperksResponse {
	private long MaxPerksNumber;

	public long getMaxPerksNumber() {
		return MaxPerksNumber;
	}
}

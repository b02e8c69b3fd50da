/*
 * Carries a CaptchaURL string alongside the Success code inherited from BasicMaxperksResponse.
 */
package com.quanevan.net.json.shc;

public class RecaptchaResponse extends BasicMaxperksResponse  {
	private String CaptchaURL;

	public String getCaptchaURL() {
		return CaptchaURL;
	}
}

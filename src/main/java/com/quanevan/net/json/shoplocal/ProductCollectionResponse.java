/*
 * Collection level of a product reply: vo, count as text, and one ProductInfoResponse object under
 * data.
 */
package com.quanevan.net.json.shoplocal;

public class ProductCollectionResponse {
	private String vo;
	private String count;
	private ProductInfoResponse data;

	public ProductCollectionResponse() {

	}

	public String getVo() {
		return vo;
	}

	public String getCount() {
		return count;
	}

	public ProductInfoResponse getData() {
		return data;
	}
}

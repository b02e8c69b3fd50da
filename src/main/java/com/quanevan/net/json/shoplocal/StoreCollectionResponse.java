/*
 * Collection level of a single-store reply: vo and one StoreInfoResponse under data.
 */
package com.quanevan.net.json.shoplocal;

public class StoreCollectionResponse {
	private String vo;
	private StoreInfoResponse data;

	public StoreCollectionResponse() {

	}

	public StoreInfoResponse getData() {
		return data;
	}

	public String getVo() {
		return vo;
	}

}

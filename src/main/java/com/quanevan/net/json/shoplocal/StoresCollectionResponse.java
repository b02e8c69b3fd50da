/*
 * Collection level of a store list reply: vo and a list of StoreInfoResponse entries.
 */
package com.quanevan.net.json.shoplocal;

import java.util.List;

public class StoresCollectionResponse {
	private String vo;
	private List<StoreInfoResponse> data;

	public StoresCollectionResponse() {

	}

	public List<StoreInfoResponse> getData() {
		return data;
	}

	public String getVo() {
		return vo;
	}
}

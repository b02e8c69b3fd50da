/*
 * Wraps the list of StoreResponse entries with BasicResponse's success code; the list is null when
 * absent.
 */
package com.quanevan.net.json.shc;

import java.util.List;

public class StoresResponse extends BasicResponse {
	private List<StoreResponse> stores;

	public List<StoreResponse> getStores() {
		return stores;
	}
}

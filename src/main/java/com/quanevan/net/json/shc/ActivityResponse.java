/*
 * Holds an activity reply with two lists, top items and recent purchases, plus BasicResponse's
 * success code; either list stays null when its key is missing.
 */
package com.quanevan.net.json.shc;

import java.util.List;

public class ActivityResponse extends BasicResponse {
	private List<TopItemsResponse> TopItems;
	private List<RecentPurchaseResponse> RecentPurchases;

	public List<TopItemsResponse> getTopItems() {
		return TopItems;
	}
	
	public List<RecentPurchaseResponse> getRecentPurchases() {
		return RecentPurchases;
	}
}

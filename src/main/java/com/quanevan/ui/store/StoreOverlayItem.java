/*
 * A map overlay item that also keeps a store id, which StoreMapActivity fills from each row's _id
 * column.
 */
package com.quanevan.ui.store;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class StoreOverlayItem extends OverlayItem {

	private String storeId;

	public StoreOverlayItem(GeoPoint point, String title, String snippet,
			String storeId) {
		super(point, title, snippet);
		this.storeId = storeId;
	}

	public String getStoreId() {
		return storeId;
	}

}

/*
 * Holds one entry of ActivityResponse's top items: SKU, description, quantity and price paid, each
 * kept as an unparsed string.
 */
package com.quanevan.net.json.shc;

public class TopItemsResponse {
	private String SKU;
	private String Description;
	private String Quantity;
	private String PricePaid;

	public String getSKU() {
		return SKU;
	}

	public String getDescription() {
		return Description;
	}

	public String getQuantity() {
		return Quantity;
	}

	public String getPricePaid() {
		return PricePaid;
	}
}

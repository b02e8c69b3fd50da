/*
 * Holds one receipt line item: SKU, description, quantity and extended price. All four stay
 * strings, so any arithmetic has to parse them first.
 */
package com.quanevan.net.json.shc;

public class ReceiptDetailResponse {
	private String SKU;
	private String Description;
	private String Quantity;
	private String ExtendedPrice;

	public String getSKU() {
		return SKU;
	}

	public String getDescription() {
		return Description;
	}

	public String getQuantity() {
		return Quantity;
	}

	public String getExtendedPrice() {
		return ExtendedPrice;
	}

}

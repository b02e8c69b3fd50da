/*
 * Column list for purchase queries, where each index constant is that column's position in
 * PROJECTION and must stay aligned with it.
 */
package com.quanevan.ui.maxperks;

public interface PurchasesQuery {
	final String[] PROJECTION = new String[] { "_id", "brand", "name", "product", "price", "sku", "receipt_id" };

	final int _ID = 0;

	final int PURCHASE_BRAND = 1;

	final int PURCHASE_NAME = 2;

	final int PURCHASE_PRODUCT = 3;

	final int PURCHASE_PRICE = 4;

	final int PURCHASE_SKU = 5;

	final int PURCHASE_RECEIPT_ID = 6;
}

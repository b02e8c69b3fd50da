/*
 * Receipt details plus account credentials entered for an in-store purchase, all held as strings.
 */
package com.quanevan.model;

public class InStoreReceiptInfo {

	public String receiptNumber;
	public String storeNumber;
	public String registerNumber;
	public String totalPurchaseAmount;
	public String transactionDate;
	public String maxPerksNumber;
	public String email;
	public String password;
}

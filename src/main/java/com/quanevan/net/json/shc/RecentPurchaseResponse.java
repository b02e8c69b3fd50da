/*
 * Holds one entry of ActivityResponse's recent purchases. ReceiptID and ReceiptNumber are separate
 * fields, and the date and transaction amount stay as unparsed strings.
 */
package com.quanevan.net.json.shc;

public class RecentPurchaseResponse {
	private String ReceiptID;
	private String Activity;
	private String Date;
	private String ReceiptNumber;
	private String Store;
	private String TransactionAmount;

	public String getStore() {
		return Store;
	}

	public String getReceiptNumber() {
		return ReceiptNumber;
	}

	public String getDate() {
		return Date;
	}

	public String getTransactionAmount() {
		return TransactionAmount;
	}

	public String getReceiptID() {
		return ReceiptID;
	}
	
	public String getActivity() {
		return Activity;
	}

}

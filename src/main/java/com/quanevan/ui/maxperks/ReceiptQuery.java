/*
 * Column list for receipt queries, where each index constant is that column's position in
 * PROJECTION and must change along with it.
 */
package com.quanevan.ui.maxperks;

public interface ReceiptQuery {

	final String[] PROJECTION = new String[] { "_id", "date", "number", "value", "receipt_id", "store", "activity" };

	final int _ID = 0;

	final int RECEIPT_DATE = 1;

	final int RECEIPT_NUMBER = 2;

	final int RECEIPT_VALUE = 3;

	final int RECEIPT_ID = 4;

	final int RECEIPT_STORE = 5;

	final int RECEIPT_ACTIVITY = 6;
}

/*
 * Column list for the hidden-wallet query, with each index constant giving that column's position
 * in PROJECTION.
 */
package com.quanevan.ui.maxperks;

public interface HiddenWalletQuery {
	final String[] PROJECTION = new String[] { "_id", "wallet_unique" };

	final int _ID = 0;

	final int HIDDEN_WALLET_UNIQUE = 1;
}

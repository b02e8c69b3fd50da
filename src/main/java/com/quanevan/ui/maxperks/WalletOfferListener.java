/*
 * Declares a listener type with a single refresh callback that takes no arguments and returns
 * nothing.
 */
package com.quanevan.ui.maxperks;

public interface WalletOfferListener {
	void refresh();
}

/*
 * Result of WalletOffersTask; walletOffers holds the merged list only when success is true.
 */
package com.quanevan.ui.maxperks.task;

import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.model.WalletOffer;

import java.util.List;

public class WalletOffersTaskResponse extends BasicTaskResponse {
	public List<WalletOffer> walletOffers;
}

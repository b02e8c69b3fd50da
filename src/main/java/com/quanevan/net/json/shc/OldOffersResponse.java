/*
 * Wraps a list of OldOfferResponse items with BasicResponse's success code; a missing Offers key
 * leaves the list null.
 */
package com.quanevan.net.json.shc;

import java.util.List;

public class OldOffersResponse extends BasicResponse {
	private List<OldOfferResponse> Offers;

	public List<OldOfferResponse> getOffers() {
		return Offers;
	}

}

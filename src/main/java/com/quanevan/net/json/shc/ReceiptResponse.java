/*
 * Wraps a receipt's line items, the Detail list, together with BasicResponse's success code.
 */
package com.quanevan.net.json.shc;

import java.util.List;

public class ReceiptResponse extends BasicResponse {
	private List<ReceiptDetailResponse> Detail;

	public List<ReceiptDetailResponse> getDetail() {
		return Detail;
	}
}

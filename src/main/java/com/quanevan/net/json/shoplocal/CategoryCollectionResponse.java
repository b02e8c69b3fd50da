/*
 * One collection in a category reply: vo, a count kept as text, and a list of full product
 * entries.
 */
package com.quanevan.net.json.shoplocal;

import java.util.List;

public class CategoryCollectionResponse {
	private String vo;
	private String count;
	private List<ProductInfoFullResponse> data;

	public CategoryCollectionResponse() {
	}

	public String getVo() {
		return vo;
	}

	public String getCount() {
		return count;
	}

	public List<ProductInfoFullResponse> getData() {
		return data;
	}

}

/*
 * Holds the list level of the categories reply: a vo string and the category entries found under
 * its data key.
 */
package com.quanevan.net.json.shoplocal;

import java.util.List;

public class CategoriesCollectionResponse {
	private String vo;
	private List<CategoriesInfoResponse> data;

	public CategoriesCollectionResponse() {

	}

	public String getVo() {
		return vo;
	}

	public List<CategoriesInfoResponse> getData() {
		return data;
	}
}

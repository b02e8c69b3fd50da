/*
 * Like CategoryCollectionResponse but data is one product object; Gson throws if the JSON holds an
 * array there.
 */
package com.quanevan.net.json.shoplocal;

public class CategoryCollectionSingleResponse {
	private String vo;
	private String count;
	private ProductInfoFullResponse data;

	public CategoryCollectionSingleResponse() {
	}

	public String getVo() {
		return vo;
	}

	public String getCount() {
		return count;
	}

	public ProductInfoFullResponse getData() {
		return data;
	}

}

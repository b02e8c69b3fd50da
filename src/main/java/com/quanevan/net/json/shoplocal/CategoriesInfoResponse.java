/*
 * Holds one category entry bound by Gson; annotations map the lowercase keys categoryid and
 * parentid, other fields read keys equal to their names, and every value stays text, null when
 * absent.
 */
package com.quanevan.net.json.shoplocal;

import com.google.gson.annotations.SerializedName;

public class CategoriesInfoResponse {
	private String vo;
	@SerializedName("categoryid")
	private String categoryId;
	private String count;
	private String level;
	private String name;
	@SerializedName("parentid")
	private String parentId;

	public CategoriesInfoResponse() {

	}

	public String getCount() {
		return count;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getVo() {
		return vo;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getParentId() {
		return parentId;
	}

}

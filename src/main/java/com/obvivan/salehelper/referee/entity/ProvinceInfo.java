/*
 * Gson model with an id and a name; ProvinceAdapter displays only the name.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 城市选择列表中的城市
 */
public class ProvinceInfo {

	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
}

/*
 * Gson model holding the id and display name of a home type.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 首页楼盘类型（住宅、商铺、写字楼、公寓、别墅）
 */
public class HomeType {

	@SerializedName("id")
	public int id;
	@SerializedName("name")
	public String name;
}

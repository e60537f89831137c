/*
 * Binds datas into list beside message and success; success is false when its key is absent.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResHouses{
	@SerializedName("datas")
	public List<HouseInfo> list;
	@SerializedName("message")
	public String message;
	@SerializedName("success")
	public boolean success;
}

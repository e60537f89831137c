/*
 * Binds record as an array of arrays; each inner list is one group of HouseInfo.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//推荐楼盘记录
public class ResHouseRecord extends ResBase {
	private static final String TAG = "ResHouseRecord";
	
	@SerializedName("record")
	public List<List<HouseInfo>> list;
}

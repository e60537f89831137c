/*
 * Binds four filter lists from one reply. Each is an Areas list under a plural key that fills a
 * singular field, for example districts fills district.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 项目数据3个
 * 
 *
 */
public class ResProPri extends ResBase {
	private static final String TAG = "ResProPri";

	@SerializedName("districts")
	public List<Areas> district;//项目区域
	@SerializedName("estates")
	public List<Areas> estate;//项目板块
	@SerializedName("prices")
	public List<Areas> price;//项目价格
	@SerializedName("proportions")
	public List<Areas> proportion;//项目面积
}

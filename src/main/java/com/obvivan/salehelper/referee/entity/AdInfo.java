package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 首页广告 banner
 */
public class AdInfo {

	/** 图片相对路径 */
	@SerializedName("url")
	public String url;
	/** 0 不跳转，1/3 打开网页 contents，2 contents 为楼盘 id */
	@SerializedName("type")
	public int type;
	/**
	 * How this is read depends on type: as a web address for 1 or 3, as a property id for 2, and
	 * not at all for 0.
	 */
	@SerializedName("contents")
	public String contents;
}

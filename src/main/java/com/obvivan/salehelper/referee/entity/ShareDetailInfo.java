/*
 * Binds one share entry of the ShareDetailInfos record. A numeric share_reward such as 0 arrives
 * as the text "0" under Gson.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class ShareDetailInfo {
	private static final String TAG = "ShareDetailInfo";

	/*
	 * "share_title": "附近新楼盘开盘了", "share_time": "2016/04/18 14:09", "share_reward":
	 * 0
	 */

	@SerializedName("share_title")
	public String share_title;
	@SerializedName("share_time")
	public String share_time;
	@SerializedName("share_reward")
	public String share_reward;
}

package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Share log entries under "record".
 */
public class ShareDetailInfos extends ResBase {
	private static final String TAG = "ShareDetailInfos";

	/*
	 * "record": [ { "share_title": "附近新楼盘开盘了", "share_time": "2016/04/18 14:09",
	 * "share_reward": 0 }, { "share_title": "附近新楼盘开盘了", "share_time":
	 * "2016/04/18 14:09", "share_reward": 0 } ],
	 */
	@SerializedName("record")
	public List<ShareDetailInfo> record;
}

/*
 * Binds one time-stamped group of recommended customers: time as text and infos as ReRecordInfos
 * items. ResTabStatusDetails holds a list of these groups.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 
 * 中介楼盘 推荐客户
 */
public class ResRecords {

	/* "time":"09:14:17" "infos":[ {}, {} ] */

	@SerializedName("time")
	public String time;
	@SerializedName("infos")
	public List<ReRecordInfos> infosList;

	@Override
	public String toString() {
		return "ResRecords [time=" + time + ", infosList=" + infosList + "]";
	}
}

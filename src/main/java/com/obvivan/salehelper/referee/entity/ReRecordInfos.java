/*
 * Gson model for one recommendation record: the recommender's name, phone and time, with the
 * nested recommendRecords array parsed into ResRecommendRecords entries.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*************************************************************
 * 推荐记录
 *
 * 
 * 
 * **********************************************************/

public class ReRecordInfos{

	@SerializedName("name")
	public String name;
	@SerializedName("phone")
	public String  phone;
	@SerializedName("time")
	public String  time;   // 自己的额时间
	
	
	@SerializedName("recommendRecords")
	public List<ResRecommendRecords> recommendRecordsList;


	/**
	 * The whole nested list is included, so the string grows with each entry.
	 */
	@Override
	public String toString() {
		return "ReRecordInfos [name=" + name + ", phone=" + phone + ", time="
				+ time + ", recommendRecordsList=" + recommendRecordsList
				+ "]";
	}
	
	
}

/*
 * Response wrapper that adds a record list of AppealHistoryInfo entries to the fields inherited
 * from ResBase.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*************************************************************
 * 申诉记录
 *  列表
 * *
 */
public class AppealHistory extends ResBase{

	@SerializedName("record")
	public List<AppealHistoryInfo> record;

}

/*
 * Binds one entry of the TakeCashRecords record as four text values: the amount, time, type and
 * result of a withdrawal.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class TakeCashRecordInfo {
	private static final String TAG = "TakeCashRecordInfo";

	@SerializedName("withdraw_sum")
	public String withdraw_sum;//提取金额
	@SerializedName("withdraw_time")
	public String withdraw_time;//提取时间
	@SerializedName("withdraw_type")
	public String withdraw_type;//提取类型
	@SerializedName("withdraw_result")
	public String withdraw_result;//提取结果
}

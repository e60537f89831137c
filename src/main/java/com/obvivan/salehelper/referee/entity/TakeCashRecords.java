/*
 * Adds to ResBase the record array of TakeCashRecordInfo entries, one per withdrawal.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TakeCashRecords extends ResBase {
	private static final String TAG = "TakeCashRecords";
	
	@SerializedName("record")
	public List<TakeCashRecordInfo> record;
}

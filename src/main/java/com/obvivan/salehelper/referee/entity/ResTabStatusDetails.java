/*
 * Adds to ResBase the record array of ResRecords, each a time with its infos.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResTabStatusDetails extends ResBase {
	private static final String TAG = "ResTabStatusDetails";

	@SerializedName("record")
	public List<ResRecords> list;
}

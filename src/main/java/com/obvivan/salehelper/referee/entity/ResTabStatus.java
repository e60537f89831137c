/*
 * Adds to ResBase the record array of TabStatus entries, each an id and a name.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResTabStatus extends ResBase {
	private static final String TAG = "ResTabStatus";

	@SerializedName("record")
	public List<TabStatus> list;
}

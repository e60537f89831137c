/*
 * Adds to ResBase the record array of WorkStatus entries, each a status with its date, as in the
 * sample below.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResProgress extends ResBase {
	private static final String TAG = "ResProgress";

	/*
	 * "record": [ { "mwork_status_date": "2016-03-18", "mwork_status": "已来访" }, {
	 * "mwork_status_date": "2016-03-10", "mwork_status": "已报备" } ],
	 */
	@SerializedName("record")
	public List<WorkStatus> list;
}

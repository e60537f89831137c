/*
 * Adds to ResBase a name, a property name and the current status. Its record array holds the
 * status steps as ResStatus time-and-status pairs.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResPushProgress extends ResBase {
	private static final String TAG = "ResPushProgress";

	@SerializedName("name")
	public String name;
	@SerializedName("property_name")
	public String property_name;
	@SerializedName("current_status")
	public String current_status;
	@SerializedName("record")
	public List<ResStatus> list;
}

/*
 * Binds one status step as process_time and status text. The recommendation replies and
 * push-progress replies hold lists of these steps.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class ResStatus {

	@SerializedName("process_time")
	public String process_time;
	@SerializedName("status")
	public String status;

	@Override
	public String toString() {
		return "ResStatus [process_time=" + process_time + ", status=" + status + "]";
	}
}

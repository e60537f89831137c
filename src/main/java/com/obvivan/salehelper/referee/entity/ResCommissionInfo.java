/*
 * Adds to the shared ResBase reply fields the record array, bound as a list of CommissionInfo.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//佣金
public class ResCommissionInfo extends ResBase {
	private static final String TAG = "ResCommissionInfo";
	
	@SerializedName("record")
	public List<CommissionInfo> record;
}

/*
 * Gson model for one settlement record, holding the registration time and the reward, both as
 * Strings.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 结算记录的解析
 * *

 */
public class InvitationInfo {
	private static final String TAG = "InvitationInfo";
	@SerializedName("reg_time")
    public String reg_time;
	@SerializedName("reward")
    public String reward;
	
}

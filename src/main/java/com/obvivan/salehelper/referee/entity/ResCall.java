/*
 * Binds a call reply without the ResBase fields; balance reads 0.0 when its key is absent.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 拨打电话
 */
public class ResCall{
	static final String TAG = "ResCall";

	@SerializedName("code")
	public String code;
	@SerializedName("msg")
	public String msg;
	@SerializedName("balance")
	public double balance;
}

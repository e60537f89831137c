/*
 * Adds to ResBase three text fields, id, withdraw_account and reward, each bound from the key of
 * the same name.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class ResUpdateAlipay extends ResBase {
	private static final String TAG = "ResUpdateAlipay";

	@SerializedName("id")
	public String id;
	@SerializedName("withdraw_account")
	public String withdraw_account;
	@SerializedName("reward")
	public String reward;
}

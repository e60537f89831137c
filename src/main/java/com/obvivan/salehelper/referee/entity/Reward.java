/*
 * Binds one record entry of ResReward. Numeric values such as 100 and 4000 reach these String
 * fields as "100" and "4000" under Gson.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 奖励--------------------------------------------------------------
 *
 */
public class Reward {
	private static final String TAG = "Reward";

	@SerializedName("reward")
	public String reward;//--------------18交易佣金
	@SerializedName("sign_sum")
	public String sign_sum;
}

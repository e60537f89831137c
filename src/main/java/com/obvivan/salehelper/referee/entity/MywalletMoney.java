/*
 * Gson model for one commission record: the reward amount and the number of signed units, both as
 * Strings.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 佣金
 *
 ***********************************************************/

public class MywalletMoney {

	private static final String TAG = "Commission";

	@SerializedName("reward")
    public String reward;  //佣金奖励申请（签约）
	@SerializedName("sign_sum")
	public String sign_sum;  //签约套数

}

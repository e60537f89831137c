/*
 * Response wrapper that adds a record list of MywalletMoney entries to the fields inherited from
 * ResBase.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MywalletMoneys extends ResBase{
	private static final String TAG = "Commissions";
	@SerializedName("record")
	public List<MywalletMoney> record;  //累计总佣金
}

package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Account ledger entries under "record".
 */
public class ResMyAccount extends ResBase {
	private static final String TAG = "ResMyAccount";

	/*
	 * "record": [ { "type": 3, "orderNo": 133, "cash": 100, "date": "2016-02-25
	 * 09:32:12", "rewardId": 133 }, { "type": 3, "orderNo": 131, "cash": 50,
	 * "date": "2016-02-25 09:31:17", "rewardId": 131 } ],
	 */
	@SerializedName("record")
	public List<MyAccount> list;
}

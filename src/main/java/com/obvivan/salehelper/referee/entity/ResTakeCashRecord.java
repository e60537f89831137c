package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResTakeCashRecord extends ResBase {
	private static final String TAG = "ResTakeCashRecord";

	/*
	 * "record": [ { "id": 7, "identity": "看房专员", "withdraw_sum": 100,
	 * "withdraw_time": "2016-02-26 09:48:50", "user_id": 133, "withdraw_bankid":
	 * "中国建设银行", "process_time": "2016-02-28 19:05:49", "status": 1,
	 * "withdraw_type": "0" } ],
	 */
	@SerializedName("record")
	public List<TakeCashRecord> list;
}

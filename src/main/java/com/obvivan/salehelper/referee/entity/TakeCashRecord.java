/*
 * Binds one withdrawal record of ResTakeCashRecord with every value as text. The sample's numeric
 * withdraw_sum 100 and status 1 arrive as "100" and "1" under Gson.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class TakeCashRecord {
	/**
	 * Static, so Gson skips it.
	 */
	private static final String TAG = "TakeCashRecord";

	/*
	 * "id": 7, "identity": "看房专员", "withdraw_sum": 100, "withdraw_time":
	 * "2016-02-26 09:48:50", "user_id": 133, "withdraw_bankid": "中国建设银行",
	 * "process_time": "2016-02-28 19:05:49", "status": 1, "withdraw_type": "0"
	 */

	@SerializedName("id")
	public String id;
	@SerializedName("identity")
	public String identity;
	@SerializedName("withdraw_sum")
	public String withdraw_sum;
	@SerializedName("withdraw_time")
	public String withdraw_time;
	@SerializedName("user_id")
	public String user_id;
	@SerializedName("withdraw_bankid")
	public String withdraw_bankid;
	@SerializedName("process_time")
	public String process_time;
	/**
	 * withdraw_account is absent from the sample above, so for such input it stays null.
	 */
	@SerializedName("withdraw_account")
	public String withdraw_account;
	@SerializedName("status")
	public String status;
	@SerializedName("withdraw_type")
	public String withdraw_type;
}

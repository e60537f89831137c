package com.obvivan.salehelper.referee.entity;

/**
 * 提现
 *
 */
public class ResTakeCash extends ResBase {
	private static final String TAG = "ResTakeCash";

	/*
	 * "id:5, "reward":1000, "user_id:15, "identity":"中介", "withdraw_account":
	 * "男"
	 */

	public String user_id;
	public String reward;
	public String identity;
	public String withdraw_account;
}

/*
 * Gson model of a withdrawal account. It is Serializable with a fixed serialVersionUID, so it can
 * be put into an Intent or Bundle. AddBankAdapter shows the bank, the tail of account and
 * bank_icon.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提现账户（银行卡、支付宝）
 */
public class MyAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	public String id;
	/** "0" 支付宝，"1" 银行卡 */
	@SerializedName("type")
	public String type;
	/** 持有人姓名 */
	@SerializedName("name")
	public String name;
	/** 卡号或支付宝账号 */
	@SerializedName("account")
	public String account;
	/** 银行名称 */
	@SerializedName("bank")
	public String bank;
	@SerializedName("bank_icon")
	public String bank_icon;
}

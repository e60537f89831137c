/*
 * Gson model for a bank entry; BankNameAdapter shows its name and loads its icon URL.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 银行（选择银行卡时的银行列表）
 */
public class House {

	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
	/** 银行图标地址 */
	@SerializedName("icon")
	public String icon;
}

package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bank list under "record"; each House entry is one bank (id, name, icon).
 */
public class ResBankInfo extends ResBase {
	private static final String TAG = "ResBankInfo";

	/*
	 * "record": [ { "id": 1128, "type": "group", "name": "经济适用房", "sub": [] }, {
	 * "id": 1129, "type": "property", "name": "经济烦死了", "sub": [] } ],
	 */
	@SerializedName("record")
	public List<House> list;
}

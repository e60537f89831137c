package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Signing detail entries under "record".
 */
public class ResSignDetails extends ResBase {
	private static final String TAG = "ResSignDetails";

	/*
	 * "record": [ { "id": 15, "identity": "中介", "name": "中介", "reward": 100,
	 * "referee_id": 15, "referee_time": "2016-02-09 17:01:43", "sign_time":
	 * "2016-03-02 14:54:22" } ],
	 */
	@SerializedName("record")
	public List<SignDetails> list;
}

/*
 * Adds to ResBase the record array of Reward entries, each a reward with its sign_sum.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResReward extends ResBase {
	private static final String TAG = "ResReward";

	/*
	 * "record": [ { "reward": 100, "sign_sum": 4000 } ],
	 */
	@SerializedName("record")
	public List<Reward> list;
}

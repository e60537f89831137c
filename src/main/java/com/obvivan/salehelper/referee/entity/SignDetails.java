/*
 * Binds one record entry of ResSignDetails with every value as text. The sample's numeric id 15
 * and reward 100 arrive as "15" and "100" under Gson.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class SignDetails {
	/**
	 * Static, so Gson skips it.
	 */
	private static final String TAG = "SignDetails";

	/*
	 * "id": 15, "identity": "中介", "name": "中介", "reward": 100, "referee_id": 15,
	 * "referee_time": "2016-02-09 17:01:43", "sign_time": "2016-03-02 14:54:22"
	 */

	@SerializedName("id")
	public String id;
	@SerializedName("identity")
	public String identity;
	@SerializedName("name")
	public String name;
	@SerializedName("reward")
	public String reward;
	@SerializedName("referee_id")
	public String referee_id;
	@SerializedName("referee_time")
	public String referee_time;
	@SerializedName("sign_time")
	public String sign_time;
}

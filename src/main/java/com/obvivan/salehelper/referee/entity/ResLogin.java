/*
 * Binds the login reply: the ResBase fields plus the signed-in user's profile, organisation,
 * reward and credit amounts, and token.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 登陆返回数据
 *
 */
public class ResLogin extends ResBase {
	/**
	 * Static, so Gson skips it when binding.
	 */
	private static final String TAG = "ResLogin";

	/**
	 * Numeric fields stay 0 when their key is absent. The sample record below carries no token,
	 * user, identity or withdrawPwd, so for such input those fields stay null.
	 */
	@SerializedName("id")
	public int id;
	@SerializedName("name")
	public String name;
	@SerializedName("phone")
	public String phone;
	@SerializedName("face")
	public String face;
	@SerializedName("sex")
	public int sex;
	@SerializedName("orgType")
	public int orgType;
	@SerializedName("reward")
	public double reward;
	@SerializedName("rewardId")
	public int rewardId;
	@SerializedName("orgCode")
	public String orgCode;
	@SerializedName("orgName")
	public String orgName;
	@SerializedName("credit")
	public double credit;
	@SerializedName("token")
	public String token;
	
	@SerializedName("user")
	public String user;
	@SerializedName("identity")
	public String identity;
	@SerializedName("withdrawPwd")
	public String withdrawPwd;

	@SerializedName("recomdCode")
	public String recomdCode;

	/*{
	    "id": 10104,
	    "face": "",
	    "sex": 0,
	    "orgType": 4,
	    "reward": 0,
	    "rewardId": 272,
	    "orgCode": "MDAwMDAwMDAw",
	    "orgName": "系统平台",
	    "credit": 0
	}*/
}

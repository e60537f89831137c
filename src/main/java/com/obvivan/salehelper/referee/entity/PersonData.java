/*
 * Gson model for the signed-in user's profile: avatar, account, phone, recommendation code, name
 * and sex, plus credit and reward balances. These sit alongside the response fields inherited from
 * ResBase.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 基本信息
 *
 ************************************************************************/
public class PersonData extends ResBase {

    // 头像
	@SerializedName("face")
    public String face;

    // 帐号
	@SerializedName("user")
    public String user;
    
	@SerializedName("phone")
    public String phone;   

	@SerializedName("recomdCode")
    public String recomdCode;
	
    // 姓名
	@SerializedName("name")
    public String name;

    // 性别 0 男 1 女
	@SerializedName("sex")
    public int sex;
	
	//积分
	@SerializedName("credit")
    public double credit;

	//金额
	@SerializedName("reward")
    public double reward;
	@SerializedName("rewardId")
    public int rewardId;

	@SerializedName("id")
    public int id;
	
	@SerializedName("withdrawPwd")
    public String withdrawPwd;
    
	/**
	 * A double kept apart from reward; a missing key leaves it at 0.0.
	 */
	@SerializedName("availableReward")
    public double availableReward;
}

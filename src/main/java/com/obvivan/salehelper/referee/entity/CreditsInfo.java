/*
 * Gson model for one credits entry earned through a referral: who was invited, the invitation,
 * registration and signing dates, the reward and the ids of the user, referral, developer and
 * property. invitReward and reward are doubles. id, identity, userId and recomdCodetype are ints,
 * and the other ids are Strings.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 
 * 
 * 积分
 *
 ****************************************************************/
public class CreditsInfo {
    @SerializedName("id")
    public int id;
    
    
	@SerializedName("name")
	public String name;
	/**
	 * Gson expects a JSON number here; a missing key leaves it at 0.0.
	 */
	@SerializedName("invitReward")
	public double invitReward;
	
	@SerializedName("invitationDate")
	public String invitationDate;
	@SerializedName("regDate")
	public String regDate;
	@SerializedName("regTime")
	public String regTime;
	@SerializedName("signDate")
	public String signDate;
	@SerializedName("signTime")
	public String signTime;
	@SerializedName("refereeTime")
	public String refereeTime;
	
	@SerializedName("rewardType")
	public String rewardType;
	@SerializedName("typeName")
	public String typeName;
	@SerializedName("codeTypeName")
	public String codeTypeName;
	
	@SerializedName("status")
    public String status;
	
	// 积分
	@SerializedName("reward")
	public double reward;
	
	@SerializedName("identity")
    public int identity;
	@SerializedName("userId")
    public int userId;
	
	@SerializedName("recId")
	public String recId;
	@SerializedName("developerId")
    public String developerId;
	@SerializedName("recomdCode")
	public String recomdCode;
	@SerializedName("propertyId")
    public String propertyId;
	/**
	 * The JSON key recomdCodetype ends in a lowercase t, unlike recomdCode.
	 */
	@SerializedName("recomdCodetype")
	public int recomdCodetype;
	
}

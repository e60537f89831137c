/*
 * Gson model for one appeal record: title, content, time, status and handling details, plus the
 * property, referral and developer ids the appeal concerns.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 申诉记录
 *  列表
 * *
 *
 */
public class AppealHistoryInfo {

	/**
	 * Gson also fills private fields by reflection, so the access modifier does not change
	 * parsing.
	 */
	@SerializedName("id")
	private int id;
	@SerializedName("appealContent")
	public String appeal_content;
	@SerializedName("appealTitle")
	public String appeal_title;
	@SerializedName("appealTime")
	public String appeal_time;
	@SerializedName("recName")
	public String name;
	@SerializedName("type")
	private String type;
	@SerializedName("identity")
	private int identity;
	@SerializedName("userId")
	private int userId;
	@SerializedName("status")
	public String status;
	@SerializedName("dealUser")
	private String dealUser;
	@SerializedName("dealTime")
	public String deal_time;
	@SerializedName("propertyId")
	public String property_id;
	@SerializedName("propertyName")
	public String property_name;
	@SerializedName("refrecId")
	public String refrec_id;
	@SerializedName("developerId")
	public String developer_id;
	@SerializedName("dealIdentity")
	private String dealIdentity;
}

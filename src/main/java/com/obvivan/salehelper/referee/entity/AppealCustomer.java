/*
 * Gson model for one customer row in the appeal list. Several Java names differ from their JSON
 * keys: refrec_id is read from refereeId, property_id from propertyId and house from propertyName.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 申诉客户
 *  列表
 * *
 */
public class AppealCustomer {
	@SerializedName("id")
	public int id;
	@SerializedName("name")
	public String name;
	@SerializedName("phone")
	public String phone;
	@SerializedName("refereeDate")
	public String refereeDate;
	@SerializedName("refereeTime")
	public String refereeTime;
	@SerializedName("stepName")
	public String stepName;
	@SerializedName("step")
	public int step;
	@SerializedName("stage")
	public int stage;

	@SerializedName("refereeId")
	public String refrec_id;
	@SerializedName("propertyId")
	public String property_id;
	@SerializedName("propertyName")
	public String house;
	
	/**
	 * Has no annotation, so Gson fills it from a key spelled developer_id.
	 */
	public String developer_id;
	
}

/*
 * Binds one recommendation record as flat fields, outside ResBase. Most fields are text, so
 * numeric ids from the reply arrive as strings under Gson.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class ResRecommendRecordss {

	@SerializedName("id")
	public String id;
	@SerializedName("propertyName")
	public String propertyName;
	@SerializedName("propertyId")
	public String propertyId;
	@SerializedName("stageName")
	public String stageName;
	@SerializedName("stage")
	public String stage;
	@SerializedName("stepName")
	public String stepName;
	@SerializedName("refereeTime")
	public String refereeTime;
	@SerializedName("refereeDate")
	public String refereeDate;
	/**
	 * lookType is the only int field; it stays 0 when look_type is absent.
	 */
	@SerializedName("look_type")
	public int lookType;
	@SerializedName("look_time")
	public String lookTime;
	@SerializedName("look_remarks")
	public String lookRemarks;
	@SerializedName("refereeId")
	public String refereeId;
	@SerializedName("staffId")
	public String staffId;
	//电话
	@SerializedName("phone")
	public String phone;
	//姓名
	@SerializedName("name")
	public String name;
	/**
	 * manager_name and manager_phone fill staffName and staffPhone, not fields named after the
	 * keys.
	 */
	@SerializedName("manager_name")
	public String staffName;
	//工作人员电话
	@SerializedName("manager_phone")
	public String staffPhone;
	//修改时间
	@SerializedName("updateTime")
	public String updateTime;
	
}

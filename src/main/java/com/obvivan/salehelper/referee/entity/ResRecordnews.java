/*
 * Binds one recommendation entry, as grouped under the data list of ResArrayRecordnews. Unlike
 * ResRecommendRecordss, it also has step but has no updateTime.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class ResRecordnews {
	
	/**
	 * Numeric ids from the reply reach these String fields as text under Gson.
	 */
	@SerializedName("id")
	public String id;
	@SerializedName("propertyName")
	public String propertyName;
	@SerializedName("propertyId")
	public String propertyId;
	@SerializedName("stage")
	public String stage;
	/**
	 * step binds apart from stepName; both are text.
	 */
	@SerializedName("step")
	public String step;
	@SerializedName("stepName")
	public String stepName;
	@SerializedName("refereeTime")
	public String refereeTime;
	@SerializedName("refereeDate")
	public String refereeDate;
	//look_type 推荐状态 0表示无状态，1表示待审核，2表示有效客户，3表示无效客户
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
	 * manager_name and manager_phone fill staffName and staffPhone.
	 */
	@SerializedName("manager_name")
	public String staffName;
	//工作人员电话
	@SerializedName("manager_phone")
	public String staffPhone;

	/**
	 * The output carries refereeTime alone. For a refereeTime of 10:05 it gives ResRecords
	 * [time=10:05, infosList=].
	 */
	@Override
	public String toString() {
		return "ResRecords [time=" + refereeTime + ", infosList=" + "]";
	}
}

/*
 * Gson model for a customer recommended at a sales site: id, contact details, dates, current step
 * and the property involved. Unlike in AppealCustomer, refereeId and propertyId are ints here, so
 * Gson needs numeric JSON for them.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 案场推荐客户信息
 * *
 */
public class RecommendInfo {
	
	@SerializedName("id")
    public int id; 
	@SerializedName("name")
    public String name;    //客户姓名
	@SerializedName("phone")
    public String phone;   //客户电话
	@SerializedName("refereeTime")
    public String refereeTime;   //带看时间
	@SerializedName("refereeDate")
    public String refereeDate;   //推荐时间
	@SerializedName("stepName")
    public String stepName;      //当前状态
	
	@SerializedName("refereeId")
    public int refereeId;    //案场报备/推荐id（区分报备/推荐来源）
	@SerializedName("stage")
    public int stage;        //客户所处阶段：0单客户流程1多客户流程 
	@SerializedName("step")
    public int step;         //客户当前状态 
	@SerializedName("propertyId")
    public int propertyId;   //楼盘id
	@SerializedName("propertyName")
    public String propertyName;  //楼盘名称
    
    
	
   
}

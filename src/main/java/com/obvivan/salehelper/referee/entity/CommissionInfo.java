/*
 * Gson model for one commission rule. All five values arrive as Strings, including the numeric
 * type and reward, so type must be compared as the text "1" or "2" and reward parsed before any
 * arithmetic.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 
 * 佣金规则
 * *
 *参数：   <br>
 *返回结果： name:等级名称<br>
 *          <br>type 佣金类别(1:固定类型,2:跟随行情)<br>
 *          <br>reward 佣金数额<br>
 *          <br>sign_time 签约周期(1-3个月,3-6个月,6个月以上,12个月以上)<br>
 *          <br>referee_time 带看周期(天,30天,90天,180天)<br>
 */
public class CommissionInfo{
	private static final String TAG = "CommissionInfo";
	@SerializedName("name")
    public String name;
	@SerializedName("type")
    public String type;
	@SerializedName("reward")
    public String reward;
	@SerializedName("sign_time")
    public String sign_time;
	@SerializedName("referee_time")
    public String referee_time;
}

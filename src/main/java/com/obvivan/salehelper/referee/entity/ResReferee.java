/*
 * Binds the reply to sending a recommendation: the ResBase fields plus ids for the referee,
 * developer and property, the property, a token, and a name and phone.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 中介楼盘 推荐发送数据返回值
 *
 */
public class ResReferee extends ResBase {
	private static final String TAG = "ResReferee";

	@SerializedName("referee_id")
	public String referee_id;
	@SerializedName("developer_id")
	public String developer_id;
	@SerializedName("property")
	public String property;
	@SerializedName("property_id")
	public String property_id;
	@SerializedName("token")
	public String token;

	@SerializedName("name")
	public String name;
	@SerializedName("phone")
	public String phone;
}

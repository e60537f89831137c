/*
 * Binds the object part of a recommendation reply as text: the developer and property ids, the
 * property, its status and process_time.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class ResObject {
	@SerializedName("developer_id")
	public String developer_id;
	@SerializedName("id")
	public String id;
	//报备过期时间
	@SerializedName("process_time")
	public String process_time;
	@SerializedName("property")
	public String property;
	@SerializedName("property_id")
	public String property_id;
	@SerializedName("status")
	public String status;
}

/*
 * Binds one report record with every value as text, outside ResBase.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class TabStatusDetails {
	/**
	 * Static, so Gson leaves it out.
	 */
	private static final String TAG = "TabStatusDetails";

	/*
	 * "id": "15", "referee_id": "15", "property_id": "501001", "referee_time":
	 * "2016-02-09 17:01:43", "phone": "13412345678", "name": "张三"
	 */

	@SerializedName("id")
	public String id;
	/**
	 * Numeric ids would also arrive as text; the sample already quotes them, for example "15".
	 */
	@SerializedName("referee_id")
	public String referee_id;
	@SerializedName("property_id")
	public String property_id;
	@SerializedName("referee_time")
	public String referee_time;
	@SerializedName("phone")
	public String phone;
	@SerializedName("name")
	public String name;
	/**
	 * The six fields from property down are absent from the sample above, so for such input they
	 * stay null.
	 */
	@SerializedName("property")
	public String property;
	@SerializedName("allot_time")
	public String allot_time;
	@SerializedName("status")
	public String status;
	@SerializedName("process_time")
	public String process_time;
	
	@SerializedName("developer_id")
	public String developer_id;
	@SerializedName("is_check")
	public String is_check;//1表示过期可以重新报备
}

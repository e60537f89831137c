/*
 * Serializable Gson model for the parameters of a push message: a type, a record id, a url and the
 * customer and property details. Because it is Serializable, it can be put into an Intent extra.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*********************************************************
 * Push消息参数类
 * 
 * ******************************************************/
public class PushType implements Serializable{
    private static final String TAG = "PushType";
    private static final long serialVersionUID = 1L;

	@SerializedName("type")
	public String type;          
    @SerializedName("recId")
	public String rec_id;  
	@SerializedName("url")
	public String url;
	@SerializedName("name")
	public String name;
	@SerializedName("phone")
	public String phone;
	@SerializedName("propertyName")
	public String propertyName;
	
	/**
	 * The text shows only type, url and rec_id; name, phone and propertyName are left out.
	 */
	@Override
	public String toString() {
		return "PushType [type=" + type + ", url=" + url + ", rec_id=" + rec_id
				+ "]";
	}
	
    
}

/*
 * Gson model for the reply to a report request while quota remains: a success flag, a message and
 * the property name.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************
 * 剩余名额报备</br>
 * 
 ****************************************************************/
public class IntroInfo {
	@SerializedName("success")
    public boolean success;   //成功 | 失败
	@SerializedName("message")
	public String message;
	@SerializedName("propertyName")
	public String propertyName;
}

/*
 * Binds one named group: name is its label, data its ResRecordnews entries.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResArrayRecordnews {
	@SerializedName("name")
	public String name;
	@SerializedName("data")
	public List<ResRecordnews> data;
}

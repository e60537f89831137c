/*
 * Serializable Gson model shared by label and image lines: a name, a relative image url and a
 * title. Gson leaves any field absent from the JSON as null.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 楼盘标签和图片（labelLines、houseimageLines、propertyImageLines）
 */
public class ReslabelLines implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("name")
	public String name;
	/** 图片相对路径 */
	@SerializedName("url")
	public String url;
	@SerializedName("title")
	public String title;
}

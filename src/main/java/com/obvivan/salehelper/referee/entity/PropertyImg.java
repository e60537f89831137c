/*
 * Serializable Gson model for one property image, a title and a url, used as the element type of
 * HouseInfo's image lists.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PropertyImg implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private static final String TAG = "PropertyImg";
	@SerializedName("title")
    public String title;         //楼盘图片标题
	@SerializedName("url")
    public String url; 
	
}

/*
 * Gson model for one guide-page image entry: an id, up to three image addresses and a navigation
 * target, each filled from the JSON key named in its annotation. ResAdvImg holds a list of these.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

/*************************************************************************
 * 
 * 引导页图片
 *
 *************************************************************************/
public class AdvDetails{
	private static final String TAG = "AdvDetails";
    
	@SerializedName("id")
    public String id;          //ID
	@SerializedName("img_url")
	public String imgUrl;      //图片地址
	@SerializedName("navigate_url")
	public String navigate_url;//图片导航  
	@SerializedName("imgUrl2")
	public String imgUrl2;      //图片地址
	@SerializedName("imgUrl3")
	public String imgUrl3;      //图片地址
	
}

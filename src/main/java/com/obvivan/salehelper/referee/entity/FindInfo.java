/*
 * Gson model for one item in a discovery list: an id, a display name, a target url and up to three
 * image urls.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class FindInfo {


   
    @SerializedName("id")
    public int id;
    
    
	@SerializedName("name")
	public String name;

	
	@SerializedName("url")
	public String url;
	
	@SerializedName("imageUrl")
	public String imageUrl;
	
	@SerializedName("imageUrl2")
	public String imageUrl2;
	
	@SerializedName("imageUrl3")
	public String imageUrl3;
	
	
}

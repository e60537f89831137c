/*
 * Serializable Gson model for one area entry. Every field, ids and order included, is kept as a
 * String just as the JSON gives it. Because it is Serializable, it can be carried in a Bundle or
 * an Intent extra.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*************************************************************
 * 
 * 区域列表
 * 
 *************************************************************/
public class Areas implements Serializable{
    /**
     * A fixed serial version keeps earlier serialized copies readable as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = "HouseArea";
    @SerializedName("name")
    public String name;
	@SerializedName("domain")
    public String domain;
	@SerializedName("order")
    public String order;
	@SerializedName("pid")
    public String pid;
	@SerializedName("url")
    public String url;   //英文名
	@SerializedName("status")
    public String status;
	@SerializedName("nid")
    public String nid;
	@SerializedName("seq")
    public String seq;
	@SerializedName("city")
    public String city;
	@SerializedName("province")
    public String province;
	@SerializedName("id")
    public String id;
	
}

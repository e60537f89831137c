/*
 * Gson model for one notice: id, linked page address, view count, title, intro image and post
 * time. All are Strings, read from camel-case keys into fields named with underscores.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class Notices{
	private static final String TAG = "Notices";
	@SerializedName("logId")
    public String log_id;  
	@SerializedName("logAnnounceurl")
    public String log_announceurl;  //URL
	@SerializedName("logViewNums")
	public String log_viewnums;
	@SerializedName("logTitle")
    public String log_title;
	@SerializedName("logIntroimg")
    public String log_introimg;
	@SerializedName("logPostTime")
    public String log_posttime;
}

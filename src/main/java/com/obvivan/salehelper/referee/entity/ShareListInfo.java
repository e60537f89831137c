/*
 * Binds one share item. Camel-case keys such as logId fill snake-case fields such as log_id, and
 * logshareurl fills log_shareurl.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class ShareListInfo {

	@SerializedName("logId")
	public String log_id;
	@SerializedName("logshareurl")
	public String log_shareurl;
	@SerializedName("logTitle")
	public String log_title;
	@SerializedName("logViewNums")
	public String log_viewnums;
	@SerializedName("logPostTime")
	public String log_posttime;
	@SerializedName("logIntroimg")
	public String log_introimg;

	//赚钱分享
	@SerializedName("sumReward")
	public int sumReward;//分享当前用户所赚的佣金
	/**
	 * countUser and sumReward are ints, 0 when their keys are absent.
	 */
	@SerializedName("countUser")
	public int countUser;

}

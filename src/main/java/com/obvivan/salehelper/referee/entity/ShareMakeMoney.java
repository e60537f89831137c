/*
 * Adds to ResBase the record array of ShareListInfo items.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareMakeMoney extends ResBase {

	@SerializedName("record")
	public List<ShareListInfo> record;
}

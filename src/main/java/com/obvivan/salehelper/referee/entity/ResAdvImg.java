/*
 * Response wrapper for the guide page that adds the record array, parsed into AdvDetails entries,
 * to the fields inherited from ResBase.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*************************************************************
 * 
 * 
 * 引导页
 *
 ****************************************************************/
public class ResAdvImg extends ResBase {
    private static final String TAG = "ResAdvImg";
	/**
	 * The JSON key is record, while the Java field is named list.
	 */
	@SerializedName("record")
	public List<AdvDetails> list;
}

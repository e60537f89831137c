/*
 * Binds the same object-and-status shape as ResRecommendRecords, outside ResBase.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResRecommendclient{
	@SerializedName("object")
	public ResObject obj;
	@SerializedName("status")
	public List<ResStatus> statusList;
	
	/**
	 * The text lists obj and statusList through their own toString.
	 */
	@Override
	public String toString() {
		return "ResRecommendRecords [obj=" + obj + ", statusList=" + statusList + "]";
	}
}

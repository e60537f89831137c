/*
 * Binds object into a ResObject and status into its ResStatus list, outside ResBase.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResRecommendRecords{
	@SerializedName("object")
	public ResObject obj;
	@SerializedName("status")
	public List<ResStatus> statusList;
	
	/**
	 * The text relies on each part's own toString.
	 */
	@Override
	public String toString() {
		return "ResRecommendRecords [obj=" + obj + ", statusList=" + statusList + "]";
	}
}

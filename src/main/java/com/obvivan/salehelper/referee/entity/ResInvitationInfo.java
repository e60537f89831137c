/*
 * Adds to ResBase the record array, bound as a list of InvitationInfo.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResInvitationInfo extends ResBase {
	private static final String TAG = "InvitationInfos";
	
	@SerializedName("record")
	public List<InvitationInfo> record;
}

/*
 * Binds one tab entry of ResTabStatus as an id and a name, both text.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class TabStatus {
	private static final String TAG = "TabStatus";

	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
}

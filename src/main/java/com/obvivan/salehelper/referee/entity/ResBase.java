package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common envelope for server responses; subclasses add their payload, usually under "record".
 * Serializable so it can be passed between screens.
 */
public class ResBase implements Serializable {
	private static final String TAG = "ResBase";

	// { "error_code": 0, "error_msg": "", "time": { "start": 1478761880269, "end":
	// 1478761880269, "consume": 0 }, "webstring": "", "
	// result": 1, "sumcount": 0, "count": 0, "fingerprint"

	@SerializedName("error_msg")
	public String errorMsgs;
	@SerializedName("error_remark")
	public String errorRemark;
	/**
	 * Bound as a String even though the sample shows a number, so callers compare it as text.
	 */
	@SerializedName("result")
	public String result;
	@SerializedName("sumcount")
	public int sumcount;
	@SerializedName("count")
	public int count;
	@SerializedName("module")
	public String module;//  模块
	/**
	 * Typed as String, so a JSON object under "request" will fail to bind.
	 */
	@SerializedName("request")
	public String request;
}

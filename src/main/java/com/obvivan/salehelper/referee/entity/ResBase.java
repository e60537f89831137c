package com.obvivan.salehelper.referee.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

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
	 * A text under "request" binds as it is, a JSON object as its JSON text.
	 */
	@SerializedName("request")
	@JsonAdapter(Text.class)
	public String request;

	static class Text implements JsonDeserializer<String> {
		@Override
		public String deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			return json.isJsonPrimitive() ? json.getAsString() : json.toString();
		}
	}
}

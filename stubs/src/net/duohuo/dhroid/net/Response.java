// 小型替代：dhroid 框架的 Response，按应用的调用写成
package net.duohuo.dhroid.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import net.duohuo.dhroid.util.L;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的文本。构造时解析一次：
 * {success,msg,data,...} 取出 success/msg/data；旧接口的 {result,record,...} 和顶层数组
 * 没有 success，用 model()/list()/plain() 读取。
 */
public class Response {

	private static final Gson gson = new Gson();

	public boolean success;
	public String msg;
	/** 顶层 data：字符串取其值，对象/数组取其 JSON 文本，没有则为 null */
	public String data;

	private final String plain;
	private JSONObject json;
	private boolean array;

	public Response(String plain) {
		this.plain = plain;
		Object value = null;
		try {
			value = new JSONTokener(plain).nextValue();
		} catch (Exception e) {
			L.w("Response", "not json: " + plain);
		}
		json = value instanceof JSONObject ? (JSONObject) value : new JSONObject();
		array = value instanceof JSONArray;
		success = json.optBoolean("success");
		msg = text("msg");
		if (msg == null) {
			msg = "";
		}
		data = text("data");
	}

	private String text(String key) {
		return json.isNull(key) ? null : json.opt(key).toString();
	}

	/** 原始文本 */
	public String plain() {
		return plain;
	}

	/** 顶层 JSON 对象；不是对象时为空对象 */
	public JSONObject jSON() {
		return json;
	}

	/** 整个返回体转成对象 */
	public <T> T model(Class<T> c) {
		return toModel(plain, c);
	}

	/** data 对象转成对象 */
	public <T> T modelData(Class<T> c) {
		return toModel(data, c);
	}

	/** 顶层数组转成列表；返回体是对象时用其 data */
	public <T> List<T> list(Class<T> c) {
		return toList(array ? plain : data, c);
	}

	/** data 数组转成列表 */
	public <T> List<T> listData(Class<T> c) {
		return toList(data, c);
	}

	private static <T> T toModel(String text, Class<T> c) {
		try {
			return gson.fromJson(text, c);
		} catch (JsonParseException e) {
			L.e("Response", e.toString());
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> toList(String text, Class<T> c) {
		List<T> list = null;
		try {
			list = (List<T>) gson.fromJson(text, TypeToken.getParameterized(List.class, c).getType());
		} catch (JsonParseException e) {
			L.e("Response", e.toString());
		}
		return list == null ? new ArrayList<T>() : list;
	}
}

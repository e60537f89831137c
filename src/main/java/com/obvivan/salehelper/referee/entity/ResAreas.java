package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper for an area list; the shared envelope fields come from ResBase and the areas
 * sit under the "record" key.
 */
public class ResAreas extends ResBase {
	private static final String TAG = "HouseAll";

	/*
	 * { "error_code": -100, "error_msg": "用户未登录", "time": { "start": 1478761880126,
	 * "end": 1478761880126, "consume": 0 }, "webstring": "", "record": [ { "id":
	 * 3235, "name": "天通苑", "code": "1" } ], "result": 1, "sumcount": 1, "count":
	 * 1, "module": "收藏列表", "request": { "key": "", "page": "1", "count": "0" } }
	 */
	@SerializedName("record")
	public List<Areas> list;//区域
}

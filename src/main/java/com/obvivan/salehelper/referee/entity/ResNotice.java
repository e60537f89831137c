package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Notice list under "record"; in the sample, isRead is 0 or 1.
 */
public class ResNotice extends ResBase {
	private static final String TAG = "ResNotice";

	/*
	 * "record": [ { "typeId": 1, "id": 5021, "title": "1系统消息标题", "date":
	 * 1456804382000, "content": "1系统消息内容", "isRead": 0 }, { "typeId": 2, "id":
	 * 8001, "title": "2系统消息标题", "date": 1456804376000, "content": "2系统消息内容",
	 * "isRead": 1 } ],
	 */
	@SerializedName("record")
	public List<Notices> list;
}

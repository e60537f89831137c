/*
 * Immutable share-panel entry: an id, a platform name and an icon resource id, set only by the
 * constructor and read through getters.
 */
package com.obvivan.salehelper.referee.entity;

/**
 * 分享面板中的一个平台
 */
public class Share {

	private int id;
	private String platform;
	/** 图标资源 id */
	private int platform_id;

	public Share(int id, String platform, int platform_id) {
		this.id = id;
		this.platform = platform;
		this.platform_id = platform_id;
	}

	public int getId() {
		return id;
	}

	public String getPlatform() {
		return platform;
	}

	public int getPlatform_id() {
		return platform_id;
	}
}

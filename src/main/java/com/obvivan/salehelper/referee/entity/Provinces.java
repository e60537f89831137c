/*
 * Holder for a region.db province row, filled through setters; none of its fields has a getter.
 */
package com.obvivan.salehelper.referee.entity;

/**
 * region.db 中的省级地区
 */
public class Provinces {

	private int id;
	private String name;
	private int province;
	private int city;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public void setCity(int city) {
		this.city = city;
	}
}

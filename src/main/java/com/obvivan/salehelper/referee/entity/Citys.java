/*
 * Plain holder for a region.db row. Only name has a getter, which CityAdapter reads, while id,
 * province and city can only be set.
 */
package com.obvivan.salehelper.referee.entity;

/**
 * region.db 中的市县级地区
 */
public class Citys {

	private int id;
	private String name;
	private int province;
	private int city;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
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

/*
 * Binds one property's detail reply: the ResBase fields plus flat values under top-level keys. All
 * of these values are text except three lists of ReslabelLines. A key Gson does not find leaves
 * its field null.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//楼盘信息
public class ResHousedet extends ResBase {
	/**
	 * Static, so Gson leaves it out of binding.
	 */
	private static final String TAG = "ResHousedet";
	
	@SerializedName("address")
	public String address;
	@SerializedName("city")
	public String city;
	@SerializedName("discountPrice")
	public String discountPrice;
	@SerializedName("district")
	public String district;
	@SerializedName("estateNames")
	public String estateNames;
	@SerializedName("estateState")
	public String estateState;
	@SerializedName("houseImages")
	public String houseImages;
	@SerializedName("houseResources")
	public String houseResources;
	/**
	 * houseimageLines, labelLines and propertyImageLines are the only nested arrays; houseImages
	 * and propertyImages stay plain text.
	 */
	@SerializedName("houseimageLines")
	public List<ReslabelLines> houseimageLines;
	@SerializedName("id")
	public String id;
	@SerializedName("imageUrl")
	public String imageUrl;
	@SerializedName("isDeposit")
	public String isDeposit;
	@SerializedName("label1LineId")
	public String label1LineId;
	@SerializedName("labelLines")
	public List<ReslabelLines> labelLines;
	@SerializedName("name")
	public String name;
	@SerializedName("openDate")
	public String openDate;
	@SerializedName("openTime")
	public String openTime;
	@SerializedName("price")
	public String price;
	@SerializedName("priceRemark")
	public String priceRemark;
	@SerializedName("propertyImageLines")
	public List<ReslabelLines> propertyImageLines;
	@SerializedName("propertyImages")
	public String propertyImages;
	@SerializedName("proportion")
	public String proportion;
	@SerializedName("rewardPolicy")
	public String rewardPolicy;
	@SerializedName("sellingPoint")
	public String sellingPoint;
	@SerializedName("status")
	public String status;
	@SerializedName("tkArtifice")
	public String tkArtifice;
	/**
	 * xjjLabelLines binds as one string, unlike the other label lines.
	 */
	@SerializedName("xjjLabelLines")
	public String xjjLabelLines;
	@SerializedName("yreward")
	public String yreward;
	/**
	 * The last three fields carry names that differ from their keys: rewardScope fills reward,
	 * dealMoney fills remainMoney, and dealSum fills refereeSum.
	 */
	@SerializedName("rewardScope")
	public String reward;
	@SerializedName("dealMoney")
	public String remainMoney;
	@SerializedName("dealSum")
	public String refereeSum;
}

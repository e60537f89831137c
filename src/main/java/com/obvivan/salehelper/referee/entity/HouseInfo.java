/*
 * Gson model for one property listing, used for both hot-selling and newly opened properties, with
 * pricing, commission, status and image data. Several values come under two JSON spellings, such
 * as referee_sum and refereeSum or house_images and houseImages, and each spelling fills its own
 * field, so either response shape populates the object. It is Serializable so it can be passed
 * between screens, and Cloneable through a shallow copy. isChecked holds local selection state.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/*************************************************************************
 * 
 * 热售楼盘，新开楼盘
 * 
 *************************************************************************/
public class HouseInfo implements Serializable,Cloneable{
	private static final String TAG = "HouseInfo";
    private static final long serialVersionUID = 1L;
    
    
	/**
	 * Selection flag, false for a new object; with no annotation, Gson sets it only from a key
	 * named isChecked.
	 */
	private boolean isChecked=false;

	@SerializedName("id")
    public String id;  //编辑推荐楼盘ID或搜索楼盘ID
    
	@SerializedName("property_name")
    public String property_name;
    
	@SerializedName("house_id")
    public String house_id; //楼盘ID
	@SerializedName("give_time")
	public String give_time; // 起始纳客时间
	@SerializedName("adimage_url")
    public String adimage_url;
	@SerializedName("property_trends")
    public String property_trends;
	/**
	 * Image lists hold PropertyImg title and url pairs; property_images and house_images are read
	 * from separate keys.
	 */
	@SerializedName("property_images")
	public List<PropertyImg> property_images;
	@SerializedName("houseImages")
	public String houseImages;
	/**
	 * Declared as int, so Gson throws JsonSyntaxException if this key holds non-numeric text.
	 */
	@SerializedName("refereeSum")
	public int refereeSum; //带看数
	@SerializedName("referee_sum")
	public String referee_sum;
	@SerializedName("proportion")
	public String proportion;
    
	@SerializedName("name")
	public String name;

	@SerializedName("district")
   public String district;
	@SerializedName("intro")
	public String intro;
	/**
	 * Integer flag read from a JSON number; a missing key leaves it at 0.
	 */
	@SerializedName("isDeposit")
	public int isDeposit;    //是否接受报备
	@SerializedName("reward")
	public double reward;
	@SerializedName("yreward")
	public double yreward;
	@SerializedName("city")
	public int city;

	@SerializedName("brokerage_type")
	public String brokerage_type;
	@SerializedName("brokerage")
	public String brokerage;
	@SerializedName("brokerage_percent")
	public String brokerage_percent;
	@SerializedName("status")
	public int status;  
	
	@SerializedName("deal_sum")
	public String deal_sum;
	@SerializedName("deal_money")
	public String deal_money;
	@SerializedName("discount_info")
	public String discount_info;
	@SerializedName("open_time")
	public String open_time;
	@SerializedName("discount_price")
	public String discount_price;
	@SerializedName("address")
	public String address;
	@SerializedName("developer_id")
	public String developer_id; //开发商ID
	
	
	
	@SerializedName("rewardScope")
	public String rewardScope;
	
	@SerializedName("priceRemark")
	public String priceRemark;
	
	@SerializedName("price")
	public String price;
	
	@SerializedName("isTop")
	public String isTop;

	
	@SerializedName("plot")
	public String plot;
	@SerializedName("green")
	public String green;
	
	@SerializedName("park")
	public String park;
	
	@SerializedName("hot_house")
	public String hot_house;
	
	@SerializedName("estate_fee")
	public String estate_fee;
	
	@SerializedName("image_url")
    public String image_url;
	
	@SerializedName("estate_management")
	public String estate_management;
	
	@SerializedName("house_resources")
    public String house_resources;
	
	@SerializedName("houseResources")
    public String houseResources;
    
	
    @SerializedName("pro_address")
    public String pro_address;
    
    @SerializedName("estate_state")
    public String estate_state;
   
	
	@SerializedName("house_images")
	public List<PropertyImg> house_images;
	
	@SerializedName("discountPrice")
	public double discountPrice;
	
	/**
	 * The element type is Object, so Gson turns nested JSON objects here into maps rather than
	 * typed entities.
	 */
	@SerializedName("estateLines")
	public List<Object>  estateLines;
	
	/**
	 * The key labelLines fills RewardList and xjjLabelLines fills XJList; the Java names do not
	 * match the keys.
	 */
	@SerializedName("labelLines")
	public List<RewardModel>  RewardList;
	
	@SerializedName("xjjLabelLines")
	public List<XJModel>  XJList;
	
	
	@SerializedName("propertyImageLines")
	public List<Object>  propertyImageLines;
	
	@SerializedName("houseimageLines")
	public List<Object>  houseimageLines;
	
	@SerializedName("estateNames")
	public String  estateNames;
	
	@SerializedName("estateState")
	public String  estateState;
	
	@SerializedName("propertyImages")
	public String  propertyImages;
	
	@SerializedName("imageUrl")
	public String  imageUrl;
	
	@SerializedName("current_status")
	public String  current_status;
	
	@SerializedName("openTime")
	public String  openTime;
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	/**
	 * super.clone copies field references, so the clone shares its lists, such as property_images
	 * and RewardList, with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}

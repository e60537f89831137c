/*
 * Plain holder for the values needed to introduce a customer to a property; with no Gson
 * annotations, any JSON mapping uses the field names as written.
 */
package com.obvivan.salehelper.referee.entity;

public class IntroduceReferee {
	private static final String TAG = "IntroduceReferee";
    public String developer_id; //开发者ID
    public String property_id;  //楼盘ID
    public String name;         //客户姓名
    public String phone;        //客户电话
    public String token;        //客户登录平台标识
    public String referee_id;   //推荐号
}

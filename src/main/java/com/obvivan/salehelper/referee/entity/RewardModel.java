/*
 * Binds one reward item. It implements Serializable, so it can travel by Java serialization.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardModel implements Serializable {
    /*{
             "id": 266,
             "name": "暑期游定金",
             "propertyId": 1,
             "type": 3,
             "labelId": 701,
             "remark": "备注",
             "status": 1,
             "color": "#FFFF5723"
     }*/

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("propertyId")
    public int propertyId;

    @SerializedName("type")
    public int type;

    @SerializedName("labelId")
    public int labelId;

    /**
     * url is absent from the sample above, so for such input it stays null. Int fields such as
     * type and status stay 0 when their key is missing.
     */
    @SerializedName("url")
    public String url;

    @SerializedName("remark")
    public String remark;

    @SerializedName("status")
    public int status;

    @SerializedName("color")
    public String color;
}

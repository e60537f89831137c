/*
 * Gson-bound record with ids, a type, a name, a URL, a status, a remark and a colour string. It
 * implements Serializable with no declared serialVersionUID, so the runtime derives one from the
 * class shape. Adding or removing a field therefore breaks reading previously serialized
 * instances.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class XJModel implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("labelId")
    public int labelId;
    @SerializedName("propertyId")
    public int propertyId;
    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;
    @SerializedName("status")
    public int status;
    @SerializedName("remark")
    public String remark;
    @SerializedName("color")
    public String color;
}

/*
 * Gson-bound record of a user account as the server returns it. Each field is filled from the JSON
 * key in its annotation. Fields without an annotation are matched by their own name under Gson's
 * default naming. There is no logic here.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class UnionEntity {

    @SerializedName("age")
    public int age;

    /**
     * No annotation, so the JSON key must be exactly "avatar" unless the Gson instance uses a
     * different naming policy.
     */
    public String avatar;

    @SerializedName("collection")
    public Object collection;

    /**
     * An int field keeps 0 when its key is missing or null, so 0 cannot be told apart from an
     * absent value.
     */
    @SerializedName("credit")
    public int credit;

    @SerializedName("face")
    public Object face;

    @SerializedName("historyFace")
    public Object historyFace;

    @SerializedName("id")
    public int id;

    /**
     * Object-typed fields accept a string, a number (as Double), a nested object or null without
     * failing the parse.
     */
    @SerializedName("idNumber")
    public Object idNumber;

    @SerializedName("identity")
    public int identity;

    @SerializedName("loginIp")
    public Object loginIp;

    @SerializedName("loginOrigin")
    public int loginOrigin;

    /**
     * Read from the key "name" by field name. The same applies to phone and sex below.
     */
    public String name;

    @SerializedName("orgCode")
    public String orgCode;

    @SerializedName("orgName")
    public Object orgName;

    @SerializedName("orgType")
    public int orgType;

    public String phone;

    @SerializedName("phoneAccount")
    public Object phoneAccount;

    @SerializedName("phoneKey")
    public Object phoneKey;

    @SerializedName("phoneToken")
    public Object phoneToken;

    @SerializedName("propertyId")
    public Object propertyId;

    @SerializedName("pwd")
    public String pwd;

    @SerializedName("recomdCode")
    public String recomdCode;

    @SerializedName("recomdCodeUsed")
    public String recomdCodeUsed;

    @SerializedName("registerTime")
    public String registerTime;

    @SerializedName("registrationId")
    public String registrationId;

    @SerializedName("remark")
    public Object remark;

    @SerializedName("reward")
    public Object reward;

    @SerializedName("rewardId")
    public int rewardId;

    public String sex;

    @SerializedName("sflId")
    public Object sflId;

    @SerializedName("sflPwd")
    public Object sflPwd;

    @SerializedName("status")
    public int status;

    @SerializedName("user")
    public String user;


}

/*
 * Holds one record that Gson reads from JSON. Each public field is filled from the key named in
 * its SerializedName annotation, and the class has no behaviour of its own.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class UnionDeatilEntity {

    @SerializedName("id")
    public int id;
    @SerializedName("propertyId")
    public int propertyId;
    @SerializedName("propertyName")
    public String propertyName;
    @SerializedName("stage")
    public int stage;
    @SerializedName("step")
    public int step;
    @SerializedName("stepName")
    public String stepName;
    @SerializedName("refereeTime")
    public String refereeTime;
    @SerializedName("phone")
    public String phone;
    @SerializedName("name")
    public String name;
    /**
     * A field typed Object takes whatever JSON value arrives. Gson gives a String, a Double for
     * any number, a map, a list or null, so callers must check the type before casting.
     */
    @SerializedName("managerId")
    public Object managerId;
    /**
     * The JSON keys here are snake_case while the fields are camelCase. Only the annotation
     * decides which key is read.
     */
    @SerializedName("manager_name")
    public Object managerName;
    @SerializedName("manager_phone")
    public Object managerPhone;
    @SerializedName("look_time")
    public Object lookTime;
    @SerializedName("look_type")
    public String lookType;
    @SerializedName("look_remarks")
    public Object lookRemarks;
    @SerializedName("staffId")
    public Object staffId;
    @SerializedName("refereeId")
    public int refereeId;
    @SerializedName("refereeDate")
    public String refereeDate;
}

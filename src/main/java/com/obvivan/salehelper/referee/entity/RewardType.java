/*
 * Binds one reward type with an id, name, remark and seq.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class RewardType {
    //{"id":43,"name":"风味居民","remark":"风味居民","seq":1}

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("remark")
    public String remark;

    @SerializedName("seq")
    public int seq;

    /**
     * Returns the name alone; a null name gives the text "null".
     */
    @Override
    public String toString() {
        return "" + this.name;
    }

}

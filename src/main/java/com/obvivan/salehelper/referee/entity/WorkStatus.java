/*
 * Gson-bound pair of strings, status and referee_time, read from the same-named JSON keys.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class WorkStatus {

    @SerializedName("status")
    public String status;

    @SerializedName("referee_time")
    public String referee_time;

}

/*
 * Gson-bound description of an app release: a version name and numeric code, a download URL, a
 * message, an int must_update flag and the app name. Each field name matches its JSON key.
 */
package com.obvivan.salehelper.referee.entity;

import com.google.gson.annotations.SerializedName;

public class Update {

    @SerializedName("id")
    public int id;
    @SerializedName("version_name")
    public String version_name;
    @SerializedName("version_code")
    public int version_code;
    @SerializedName("download_url")
    public String download_url;
    @SerializedName("update_msg")
    public String update_msg;
    @SerializedName("must_update")
    public int must_update;
    @SerializedName("app_name")
    public String app_name;
}

/*
 * Gson-mapped bowling totals for a profile. As in Batting, each getter turns a null or empty
 * string into "-" and returns any other value unchanged. Setters store values as given.
 */
package com.lanvivan.cricketscorer.Model.ViewProfile;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Bowling {

    /**
     * Keys mix underscore and space forms ("total_wickets" versus "best bowling"), so each must
     * match the JSON exactly.
     */
    @SerializedName("total_wickets")
    String total_wickets;

    public String getTotal_wickets() {
        return TextUtils.isEmpty(total_wickets)?"-":total_wickets;
    }

    public void setTotal_wickets(String total_wickets) {
        this.total_wickets = total_wickets;
    }

    public String getEconomy() {
        return TextUtils.isEmpty(economy)?"-":economy;
    }

    public void setEconomy(String economy) {
        this.economy = economy;
    }

    public String getBest_bowling() {
        return TextUtils.isEmpty(best_bowling)?"-":best_bowling;
    }

    public void setBest_bowling(String best_bowling) {
        this.best_bowling = best_bowling;
    }

    public String getHatricks() {
        return TextUtils.isEmpty(hatricks)?"-":hatricks;
    }

    public void setHatricks(String hatricks) {
        this.hatricks = hatricks;
    }

    /**
     * These fields sit after the accessors; Gson maps by name, so their place in the class does
     * not matter.
     */
    @SerializedName("economy")
    String economy;

    @SerializedName("best bowling")
    String best_bowling;

    @SerializedName("hatricks")
    String hatricks;
}

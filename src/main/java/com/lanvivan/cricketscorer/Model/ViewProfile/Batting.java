/*
 * Gson-mapped batting totals for a profile, each kept as a String. Every getter passes its value
 * through TextUtils.isEmpty, so null or "" is returned as "-". A "0" is not empty, so it comes
 * back as "0". Setters store values unchanged.
 */
package com.lanvivan.cricketscorer.Model.ViewProfile;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Batting {
    /**
     * Several keys contain spaces, such as "total runs" and "half century". They must match the
     * JSON exactly, or the field stays null and reads as "-".
     */
    @SerializedName("total runs")
    String totalRuns;

    @SerializedName("fours")
    String fours;

    @SerializedName("sixes")
    String sixes;

    @SerializedName("century")
    String century;

    @SerializedName("half century")
    String halfcentury;

    /**
     * The field sr is filled from the "average strike rate" key.
     */
    @SerializedName("average strike rate")
    String sr;

    @SerializedName("high score")
    String high_score;

    public String getHigh_score() {
        return TextUtils.isEmpty(high_score)?"-":high_score;
    }

    public void setHigh_score(String high_score) {
        this.high_score = high_score;
    }

    public String getSr() {
        return TextUtils.isEmpty(sr)?"-":sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public String getHalfcentury() {
        return TextUtils.isEmpty(halfcentury)?"-":halfcentury;
    }

    public void setHalfcentury(String halfcentury) {
        this.halfcentury = halfcentury;
    }

    public String getCentury() {
        return TextUtils.isEmpty(century)?"-":century;
    }

    public void setCentury(String century) {
        this.century = century;
    }

    public String getFours() {
        return TextUtils.isEmpty(fours)?"-":fours;
    }

    public void setFours(String fours) {
        this.fours = fours;
    }

    public String getSixes() {
        return TextUtils.isEmpty(sixes)?"-":sixes;
    }

    public void setSixes(String sixes) {
        this.sixes = sixes;
    }

    public String getTotalRuns() {
        return TextUtils.isEmpty(totalRuns)?"-":totalRuns;
    }

    public void setTotalRuns(String totalRuns) {
        this.totalRuns = totalRuns;
    }
}

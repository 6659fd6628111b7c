/*
 * Gson-mapped award entry holding two raw strings read from the "awards" and "awardsname" keys;
 * each getter returns null when its key is absent.
 */
package com.lanvivan.cricketscorer.Model.ViewProfile;

import com.google.gson.annotations.SerializedName;

public class Awards {
    @SerializedName("awards")
    String awards;
    @SerializedName("awardsname")
    String awardsname;

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    public String getAwardsname() {
        return awardsname;
    }

    public void setAwardsname(String awardsname) {
        this.awardsname = awardsname;
    }
}

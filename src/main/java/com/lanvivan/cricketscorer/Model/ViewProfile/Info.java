/*
 * Holds the player details of a profile as Gson reads them. It has getters only, so it is
 * read-only in code. Batting style, bowling style, about and location are text. The wicketkeeper
 * and allrounder keys are ints.
 */
package com.lanvivan.cricketscorer.Model.ViewProfile;

import com.google.gson.annotations.SerializedName;

/**
 * Player details of a profile, under the keys the profile form posts (state is "zone", the city
 * "city").
 */
public class Info {
    @SerializedName("dob")
    String dob;

    @SerializedName("gender")
    String gender;

    @SerializedName("batsman")
    String batsman;

    @SerializedName("bowler")
    String bowler;

    @SerializedName("about")
    String about;

    /**
     * 1 when checked.
     */
    @SerializedName("wicketkeeper")
    int wicketKeeper;

    /**
     * Works like wicketKeeper; because it is a primitive int, a missing key reads as 0, the same
     * as unchecked.
     */
    @SerializedName("allrounder")
    int allrounder;

    @SerializedName("country")
    String country;

    @SerializedName("zone")
    String state;

    @SerializedName("pincode")
    String pincode;

    @SerializedName("city")
    String place;

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getBatsman() {
        return batsman;
    }

    public String getBowler() {
        return bowler;
    }

    public String getAbout() {
        return about;
    }

    public int getWicketKeeper() {
        return wicketKeeper;
    }

    public int getAllrounder() {
        return allrounder;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns the value of the zone key. Likewise getPlace below returns the city key, so the
     * getter names differ from the JSON keys.
     */
    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPlace() {
        return place;
    }
}

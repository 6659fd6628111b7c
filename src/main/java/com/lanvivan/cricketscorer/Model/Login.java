/*
 * Carries the two fields of the social login request. A field that is never set stays null, and
 * Gson by default leaves it out of the JSON.
 */
package com.lanvivan.cricketscorer.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the social login.
 */
public class Login {
    @SerializedName("social_id")
    String socialId;

    @SerializedName("password")
    String password;

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

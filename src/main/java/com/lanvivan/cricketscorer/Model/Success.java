/*
 * Holds the user object that Gson reads from the success key of the login and registration
 * replies. It has getters only, so it is read-only in code. The token key arrives as text, and
 * isProfile is a flag kept as an int.
 */
package com.lanvivan.cricketscorer.Model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user in the login and registration replies.
 */
public class Success {
    /**
     * A primitive long, so it reads as 0 if the key is missing.
     */
    @SerializedName("id")
    long id;

    @SerializedName("name")
    String name;

    @SerializedName("lname")
    String lName;

    /**
     * The Java names differ from the keys: phoneNo maps to phone, emailId to email and imageURL to
     * img_url.
     */
    @SerializedName("phone")
    String phoneNo;

    @SerializedName("email")
    String emailId;

    @SerializedName("token")
    String token;

    @SerializedName("img_url")
    String imageURL;

    @SerializedName("ref_code")
    String referalCode;

    /**
     * 0 until the user has saved a profile, then 1.
     */
    @SerializedName("isProfile")
    int isProfile;

    @SerializedName("dob")
    String dob;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLName() {
        return lName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getToken() {
        return token;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getReferalCode() {
        return referalCode;
    }

    public int getIsProfile() {
        return isProfile;
    }

    public String getDOB() {
        return dob;
    }
}

/*
 * Holds the sign-up form as Gson-annotated string fields. The form fills it through the setters,
 * and the profile screen reads the same object back through the getters. The password, its
 * confirmation, the referral code and the social id have setters only, so they are sent to the
 * server but cannot be read back from this class. Date of birth and pincode are plain strings too,
 * so their format is whatever the caller supplies.
 */
package com.lanvivan.cricketscorer.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of register/sregister; also carries the new user's details to the profile screen.
 */
public class Register {
    @SerializedName("fname")
    String fName;

    @SerializedName("lname")
    String lName;

    @SerializedName("email")
    String email;

    @SerializedName("phone")
    String phone;

    @SerializedName("password")
    String password;

    /**
     * The confirmation is sent exactly as given; nothing here checks that it equals password.
     */
    @SerializedName("password_confirmation")
    String confirmPassword;

    @SerializedName("city")
    String city;

    @SerializedName("pincode")
    String pincode;

    @SerializedName("country")
    String country;

    /**
     * The state.
     */
    @SerializedName("zone")
    String zone;

    @SerializedName("gender")
    String gender;

    @SerializedName("dob")
    String dob;

    /**
     * The referral code; the server reports its errors under the same key.
     */
    @SerializedName("access_code")
    String referalCode;

    /**
     * Set for social sign-up. Left null, it is omitted by Gson's default serialization, which
     * keeps the plain register body free of the key.
     */
    @SerializedName("social_id")
    String socialId;

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public String getLName() {
        return lName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The getter and setter use upper-case DOB while the JSON key is lower-case dob.
     */
    public String getDOB() {
        return dob;
    }

    public void setDOB(String dob) {
        this.dob = dob;
    }

    public void setReferalCode(String referalCode) {
        this.referalCode = referalCode;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }
}

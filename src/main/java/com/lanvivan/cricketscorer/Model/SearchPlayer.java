package com.lanvivan.cricketscorer.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A user (showusers, phone contacts) or a team member. A member's profile comes as the first
 * entry of playerDetails, itself a SearchPlayer that carries userId, about, city, zone, country
 * and imgUrl. Serializable because MatchInfo -> ViewTeam holds these.
 */
public class SearchPlayer implements Serializable {
    @SerializedName("id")
    long id;

    @SerializedName("name")
    String name;

    @SerializedName("location")
    String location;

    @SerializedName("img_url")
    String imgUrl;

    @SerializedName("mobile")
    String mobileNumber;

    @SerializedName("email")
    String mailid;

    @SerializedName("user_id")
    long userId;

    @SerializedName("about")
    String about;

    @SerializedName("city")
    String city;

    @SerializedName("zone")
    String zone;

    @SerializedName("country")
    String country;

    @SerializedName("player_details")
    List<SearchPlayer> playerDetails;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * getMobileNumber and getNumber are the same phone number under the two names callers use.
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getNumber() {
        return mobileNumber;
    }

    public void setNumber(String number) {
        this.mobileNumber = number;
    }

    public String getMailid() {
        return mailid;
    }

    public long getUserId() {
        return userId;
    }

    public String getAbout() {
        return about;
    }

    public String getCity() {
        return city;
    }

    public String getZone() {
        return zone;
    }

    public String getCountry() {
        return country;
    }

    public List<SearchPlayer> getPlayerDetails() {
        return playerDetails;
    }
}

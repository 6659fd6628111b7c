package com.lanvivan.cricketscorer.Model.Team;

import com.google.gson.annotations.SerializedName;
import com.lanvivan.cricketscorer.Model.SearchPlayer;

import java.io.Serializable;
import java.util.List;

/**
 * A team with its owner and players. Serializable because MatchInfo holds two of these.
 * isSelected, groupId and groupName are screen state (selection, group assignment).
 */
public class ViewTeam implements Serializable {
    @SerializedName("id")
    long teamId;

    @SerializedName("teamname")
    String teamName;

    /**
     * ownerId and userId both hold the owner's user id; callers read one or the other.
     */
    @SerializedName("owner_id")
    long ownerId;

    @SerializedName("user_id")
    long userId;

    /**
     * The owner's name.
     */
    @SerializedName("user_name")
    String userName;

    @SerializedName("city")
    String city;

    @SerializedName("state")
    String state;

    @SerializedName("country")
    String country;

    @SerializedName("pin")
    String pincode;

    /**
     * Path relative to the server's public folder.
     */
    @SerializedName("image")
    String image;

    @SerializedName("players")
    List<SearchPlayer> players;

    /**
     * 0 = free on the asked match date, 1 = engaged.
     */
    @SerializedName("status")
    int status;

    @SerializedName("isSelected")
    int isSelected;

    @SerializedName("group_id")
    String groupId;

    @SerializedName("group_name")
    String groupName;

    public long getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPincode() {
        return pincode;
    }

    public String getImage() {
        return image;
    }

    public List<SearchPlayer> getPlayers() {
        return players;
    }

    public int getStatus() {
        return status;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

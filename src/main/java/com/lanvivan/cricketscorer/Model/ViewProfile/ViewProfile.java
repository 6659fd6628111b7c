/*
 * Holds a player's profile as Gson builds it from a JSON response. Each field takes the JSON key
 * named in its @SerializedName, and each getter returns its field unchanged. A key missing from
 * the JSON leaves its object or list field null and total_rewards at 0.
 */
package com.lanvivan.cricketscorer.Model.ViewProfile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A player's profile: name, coins, details, career figures, awards and match history.
 */
public class ViewProfile {
    /**
     * The JSON key fname fills the field called name, which getName returns; the surname arrives
     * separately under lname.
     */
    @SerializedName("fname")
    String name;

    @SerializedName("lname")
    String lname;

    @SerializedName("total_rewards")
    int total_rewards;

    @SerializedName("img_url")
    String img_url;

    @SerializedName("info")
    Info info;

    @SerializedName("batting")
    Batting batting;

    @SerializedName("bowling")
    Bowling bowling;

    /**
     * The three lists are each null, not empty, when their key is absent, so callers must check
     * before iterating.
     */
    @SerializedName("awards")
    List<Awards> awards;

    @SerializedName("matches")
    List<Match> matches;

    @SerializedName("tournaments")
    List<Tournaments> tournaments;

    public String getName() {
        return name;
    }

    public String getLname() {
        return lname;
    }

    public int getTotal_rewards() {
        return total_rewards;
    }

    public String getImg_url() {
        return img_url;
    }

    public Info getInfo() {
        return info;
    }

    public Batting getBatting() {
        return batting;
    }

    public Bowling getBowling() {
        return bowling;
    }

    public List<Awards> getAwards() {
        return awards;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public List<Tournaments> getTournaments() {
        return tournaments;
    }
}

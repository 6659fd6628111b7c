package com.lanvivan.cricketscorer.Model.Dashboard;

import com.google.gson.annotations.SerializedName;

/**
 * One live-match row. All scores and overs are kept as text, so nothing here parses or checks
 * them.
 */
public class LiveScore {

    @SerializedName("city")
    String city;

    @SerializedName("id")
    String id;

    @SerializedName("team1")
    String team1;

    @SerializedName("team2")
    String team2;

    @SerializedName("t1score")
    String t1score;

    /**
     * The key "t2team1" is also the key UpdateMatch reads into t2score. Renaming it in one class
     * without the other splits the two payloads.
     */
    @SerializedName("t2team1")
    String t2score;

    @SerializedName("t1overs")
    String t1overs;

    @SerializedName("t2overs")
    String t2overs;


    /**
     * This field has no SerializedName, so Gson matches it by the field name "organiserId".
     * Renaming the field changes the key it reads.
     */
    String organiserId;

    public String getOrganiserId() {
        return organiserId;
    }

    public void setOrganiserId(String organiserId) {
        this.organiserId = organiserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public String getT1score() {
        return t1score;
    }

    public void setT1score(String t1score) {
        this.t1score = t1score;
    }

    public String getT2score() {
        return t2score;
    }

    public void setT2score(String t2score) {
        this.t2score = t2score;
    }

    public String getT1overs() {
        return t1overs;
    }

    public void setT1overs(String t1overs) {
        this.t1overs = t1overs;
    }

    public String getT2overs() {
        return t2overs;
    }

    public void setT2overs(String t2overs) {
        this.t2overs = t2overs;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}

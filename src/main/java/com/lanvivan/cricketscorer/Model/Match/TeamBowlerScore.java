/*
 * Holds one bowler's figures for a match update as strings. The setters write the values and Gson
 * serializes them under the annotated keys. With no getters, the object is only built and sent.
 */
package com.lanvivan.cricketscorer.Model.Match;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bowler entry in UpdateMatch's "bowler" list, keyed like TeamBatsmanScore. Serializable
 * because UpdateMatch is.
 */
public class TeamBowlerScore implements Serializable {
    /**
     * The Java names differ from the keys: matchId goes out as organize_id and bowlerId as
     * user_id. Search by key when matching these to server fields.
     */
    @SerializedName("organize_id")
    String matchId;

    @SerializedName("user_id")
    String bowlerId;

    @SerializedName("team_id")
    String teamId;

    /**
     * Overs is text, so a value such as "3.2" is sent exactly as set, and no numeric check happens
     * here.
     */
    @SerializedName("overs")
    String overs;

    @SerializedName("wickets")
    String wickets;

    @SerializedName("economy")
    String economy;

    @SerializedName("maiden")
    String maiden;

    @SerializedName("runs")
    String runs;

    @SerializedName("hatrick")
    String hatrick;

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public void setBowlerId(String bowlerId) {
        this.bowlerId = bowlerId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setOvers(String overs) {
        this.overs = overs;
    }

    public void setWickets(String wickets) {
        this.wickets = wickets;
    }

    public void setEconomy(String economy) {
        this.economy = economy;
    }

    public void setMaiden(String maiden) {
        this.maiden = maiden;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public void setHatrick(String hatrick) {
        this.hatrick = hatrick;
    }
}

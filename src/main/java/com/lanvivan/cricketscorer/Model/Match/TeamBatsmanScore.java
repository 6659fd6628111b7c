package com.lanvivan.cricketscorer.Model.Match;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One batsman entry in UpdateMatch's "batsman" list. It must stay Serializable because UpdateMatch
 * is. Every stat is text, so parsing is left to callers.
 */
public class TeamBatsmanScore implements Serializable{

    /**
     * Read from "organize_id", the same key as UpdateMatch.organizeId, not from an "id" key.
     */
    @SerializedName("organize_id")
    String matchId;

    /**
     * The batsman is identified by the "user_id" key.
     */
    @SerializedName("user_id")
    String batsmanId;

    @SerializedName("team_id")
    String teamId;

    @SerializedName("score")
    String score;

    /**
     * takenBy and bowlerId come from "caughtby" and "outby". They are likely empty for a batsman
     * who is not out.
     */
    @SerializedName("caughtby")
    String takenBy;


    @SerializedName("strikerate")
    String strikeRate;

    @SerializedName("ballfaced")
    String ballFaced;

    @SerializedName("wickettype")
    String wicketType;

    @SerializedName("fours")
    String fours;

    @SerializedName("sixes")
    String sixes;

    @SerializedName("outby")
    String bowlerId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getBatsmanId() {
        return batsmanId;
    }

    public void setBatsmanId(String batsmanId) {
        this.batsmanId = batsmanId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTakenBy() {
        return takenBy;
    }

    public void setTakenBy(String takenBy) {
        this.takenBy = takenBy;
    }

    public String getStrikeRate() {
        return strikeRate;
    }

    public void setStrikeRate(String strikeRate) {
        this.strikeRate = strikeRate;
    }

    public String getBallFaced() {
        return ballFaced;
    }

    public void setBallFaced(String ballFaced) {
        this.ballFaced = ballFaced;
    }

    public String getWicketType() {
        return wicketType;
    }

    public void setWicketType(String wicketType) {
        this.wicketType = wicketType;
    }

    public String getFours() {
        return fours;
    }

    public void setFours(String fours) {
        this.fours = fours;
    }

    public String getSixes() {
        return sixes;
    }

    public void setSixes(String sixes) {
        this.sixes = sixes;
    }

    public String getBowlerId() {
        return bowlerId;
    }

    public void setBowlerId(String bowlerId) {
        this.bowlerId = bowlerId;
    }


}

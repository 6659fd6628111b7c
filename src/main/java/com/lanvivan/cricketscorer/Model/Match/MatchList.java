package com.lanvivan.cricketscorer.Model.Match;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * List row that accepts two key spellings for team names and ids, such as "team1 name" and "Team 1
 * name". The getters prefer the lower-case key and fall back to the other.
 */
public class MatchList implements Serializable{

    /**
     * Fallback id used by getMatchId when "matchId" is 0 or absent.
     */
    @SerializedName("id")
    long id;

    @SerializedName("date")
    String matchDate;

    @SerializedName("matchId")
    long matchId;

    @SerializedName("team1 name")
    String team1Name;

    @SerializedName("Team 1 name")
    String team1_Name;

    @SerializedName("Team 2 name")
    String team2_Name;

    @SerializedName("team2 name")
    String team2Name;

    @SerializedName("t1Score")
    String t1Score;

    @SerializedName("t2Score")
    String t2Score;

    @SerializedName("venue")
    String venue;

    @SerializedName("organiserId")
    String organiserId;

    @SerializedName("team1 id")
    String team1Id;

    @SerializedName("team2 id")
    String team2Id;

    @SerializedName("Team 1")
    String team1_Id;

    @SerializedName("Team 2")
    String team2_Id;

    @SerializedName("myscore")
    String myScore;

    @SerializedName("mywickets")
    String myWickets;

    @SerializedName("myawards")
    String myAward;

    @SerializedName("result")
    String winTeam;

    public String getOrganiserId() {
        return organiserId;
    }

    public void setOrganiserId(String organiserId) {
        this.organiserId = organiserId;
    }

    /**
     * String.valueOf on a long is never empty, so only matchId != 0 decides. An absent key leaves
     * 0. Example: matchId 0 and id 42 return 42.
     */
    public long getMatchId() {
        if(!TextUtils.isEmpty(String.valueOf(matchId)) && matchId!=0)
            return matchId;
        else return id;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    /**
     * An empty string also falls through to team1_Name. The result is null when neither key was
     * present.
     */
    public String getTeam1Name() {
        if(TextUtils.isEmpty(team1Name)) return team1_Name;
        else return team1Name;
    }

    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }

    public String getTeam2Name() {
        if(TextUtils.isEmpty(team2Name)) return team2_Name;
        else return team2Name;
    }

    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }

    public String getT1Score() {
        return t1Score;
    }

    public void setT1Score(String t1Score) {
        this.t1Score = t1Score;
    }

    public String getT2Score() {
        return t2Score;
    }

    public void setT2Score(String t2Score) {
        this.t2Score = t2Score;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    /**
     * Only null becomes "0". An empty string is returned as is, unlike getWinTeam.
     */
    public String getMyScore() {
        return myScore == null ? "0" : myScore;
    }

    public void setMyScore(String myScore) {
        this.myScore = myScore;
    }

    public String getMyWickets() {
        return myWickets == null ? "0" : myWickets;
    }

    public void setMyWickets(String myWickets) {
        this.myWickets = myWickets;
    }

    public String getMyAward() {
        return myAward;
    }

    public void setMyAward(String myAward) {
        this.myAward = myAward;
    }

    /**
     * Both null and empty give "", so callers never get null here.
     */
    public String getWinTeam() {
        return TextUtils.isEmpty(winTeam) ? "" : winTeam;
    }

    public void setWinTeam(String winTeam) {
        this.winTeam = winTeam;
    }

    /**
     * Falls back to the "Team 1" key when "team1 id" is null or empty. The result may still be
     * null.
     */
    public String getTeam1Id() {
        if(TextUtils.isEmpty(team1Id)) return team1_Id;
        else return team1Id;
    }

    public void setTeam1Id(String team1Id) {
        this.team1Id = team1Id;
    }

    public String getTeam2Id() {
        if(TextUtils.isEmpty(team2Id)) return team2_Id;
        else return team2Id;
    }

    public void setTeam2Id(String team2Id) {
        this.team2Id = team2Id;
    }

}

package com.lanvivan.cricketscorer.Model.Match;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Match update payload. Being Serializable, its lists and their elements, TeamBatsmanScore and
 * TeamBowlerScore, must also be Serializable. Otherwise writing this object throws
 * NotSerializableException at runtime. Getters return fields unchanged, so any absent key comes
 * back as null.
 */
public class UpdateMatch implements Serializable {

    @SerializedName("inningfirst")
    String inningfirst;

    @SerializedName("organize_id")
    String organizeId;

    @SerializedName("date")
    String date;

    @SerializedName("time")
    String time;

    @SerializedName("scorer")
    String scorer;

    @SerializedName("team1")
    String team1;

    @SerializedName("team2")
    String team2;

    @SerializedName("t1score")
    String t1score;

    /**
     * The JSON key is "t2team1", not "t2score". LiveScore uses the same key, so both classes must
     * change together.
     */
    @SerializedName("t2team1")
    String t2score;

    @SerializedName("t1overs")
    String t1overs;

    @SerializedName("t2overs")
    String t2overs;

    @SerializedName("city")
    String city;

    @SerializedName("tournament")
    String tournament;

    @SerializedName("tosswon")
    String tosswon;

    @SerializedName("decision")
    String decision;

    @SerializedName("second")
    String second;

    /**
     * The keys are lower-case ("t1wickets", "t2wickets") while the fields are singular "Wicket".
     * Only the annotation decides the match.
     */
    @SerializedName("t1wickets")
    String t1Wicket;

    @SerializedName("t2wickets")
    String t2Wicket;

    @SerializedName("winner")
    String winner;

    /**
     * Null when the "batsman" key is absent. Gson builds an ArrayList for a List field, which is
     * Serializable.
     */
    @SerializedName("batsman")
    List<TeamBatsmanScore> battingDetails;

    /**
     * Holds bowling rows under the key "bowler". It is null when the key is absent.
     */
    @SerializedName("bowler")
    List<TeamBowlerScore> bowlingDetails;

    public String getInningfirst() {
        return inningfirst;
    }

    public void setInningfirst(String inningfirst) {
        this.inningfirst = inningfirst;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScorer() {
        return scorer;
    }

    public void setScorer(String scorer) {
        this.scorer = scorer;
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

    public String getTournament() {
        return tournament;
    }

    public void setTournament(String tournament) {
        this.tournament = tournament;
    }

    public String getTosswon() {
        return tosswon;
    }

    public void setTosswon(String tosswon) {
        this.tosswon = tosswon;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getT1Wicket() {
        return t1Wicket;
    }

    public void setT1Wicket(String t1Wicket) {
        this.t1Wicket = t1Wicket;
    }

    public String getT2Wicket() {
        return t2Wicket;
    }

    public void setT2Wicket(String t2Wicket) {
        this.t2Wicket = t2Wicket;
    }

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    public List<TeamBatsmanScore> getBattingDetails() {
        return battingDetails;
    }

    public void setBattingDetails(List<TeamBatsmanScore> battingDetails) {
        this.battingDetails = battingDetails;
    }

    public List<TeamBowlerScore> getBowlingDetails() {
        return bowlingDetails;
    }

    public void setBowlingDetails(List<TeamBowlerScore> bowlingDetails) {
        this.bowlingDetails = bowlingDetails;
    }

}

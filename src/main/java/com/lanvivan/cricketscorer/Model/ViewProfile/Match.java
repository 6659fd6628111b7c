/*
 * Gson-mapped summary of one match on a profile: team and opponent, both scores, result, the
 * profile's own score and wicket, location, date and awards. The id is a long, while every other
 * value is a raw String with no formatting. Unlike Batting and Bowling, the getters apply no "-"
 * fallback, so an absent key yields null and callers must handle that.
 */
package com.lanvivan.cricketscorer.Model.ViewProfile;

import com.google.gson.annotations.SerializedName;

public class Match {
    /**
     * A long defaults to 0 when the "id" key is absent, so here 0 cannot be told apart from a
     * missing id.
     */
    @SerializedName("id")
    long id;

    @SerializedName("team")
    String team;
    @SerializedName("versus")
    String versus;
    /**
     * Keys with spaces ("team score", "opponent score", "your wicket", "your score") must match
     * the JSON exactly; t2Score takes "opponent score".
     */
    @SerializedName("team score")
    String team_score;
    @SerializedName("opponent score")
    String t2Score;
    @SerializedName("result")
    String result;
    @SerializedName("your wicket")
    String your_wicket;
    @SerializedName("your score")
    String your_score;
    @SerializedName("location")
    String location;
    @SerializedName("date")
    String date;
    @SerializedName("awards")
    String awards;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getVersus() {
        return versus;
    }

    public void setVersus(String versus) {
        this.versus = versus;
    }

    public String getTeam_score() {
        return team_score;
    }

    public void setTeam_score(String team_score) {
        this.team_score = team_score;
    }

    public String getT2Score() {
        return t2Score;
    }

    public void setT2Score(String t2Score) {
        this.t2Score = t2Score;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getYour_wicket() {
        return your_wicket;
    }

    public void setYour_wicket(String your_wicket) {
        this.your_wicket = your_wicket;
    }

    public String getYour_score() {
        return your_score;
    }

    public void setYour_score(String your_score) {
        this.your_score = your_score;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }
}

package com.lanvivan.cricketscorer.Model.Match;

/**
 * One team's innings total, cached as JSON in MatchPreference for the result screen. score is
 * the runs without extras.
 */
public class TeamScoreDetails {
    String id;
    String score;
    String wicket;
    String overs;

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getWicket() {
        return wicket;
    }

    public void setWicket(String wicket) {
        this.wicket = wicket;
    }

    public String getOvers() {
        return overs;
    }

    public void setOvers(String overs) {
        this.overs = overs;
    }
}

package com.lanvivan.cricketscorer.Model.Match;

/**
 * Plain holder with no serialization annotations. Its field names match the JSON keys UpdateMatch
 * uses for the same data. Any name-based mapping uses these spellings as they are, including
 * "scorrer". Renaming a field changes its key.
 */
public class MatchHead {

    String inningfirst;

    String city;

    String tournament;

    String tosswon;

    String decision;

    String second;

    String startDate;

    String startTime;

    /**
     * This spelling differs from UpdateMatch's "scorer", so the two classes do not share this key.
     */
    String scorrer;

    public String getScorrer() {
        return scorrer;
    }

    public void setScorrer(String scorrer) {
        this.scorrer = scorrer;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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

    public String getInningfirst() {
        return inningfirst;
    }

    public void setInningfirst(String inningfirst) {
        this.inningfirst = inningfirst;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }


}

package com.lanvivan.cricketscorer.FBModel;

/**
 * Header of a live match, LiveMatch/<matchId>: toss, innings and who plays. The node also
 * holds one ScoreSheet child per team id, which this class does not map.
 */
public class MatchStatus {
    /**
     * The scorer's user id.
     */
    String scorrer;
    String startDate;
    String startTime;
    /**
     * Id of the team batting now.
     */
    String playingTeam;
    /**
     * Name of the team that won the toss.
     */
    String toss;
    /**
     * "Bat First", "Fielding" or "" before the toss.
     */
    String status;
    int innings;
    String team1Id;
    String team2Id;
    String team1Name;
    String team2Name;
    /**
     * Text, because the match lists query it with equalTo(String).
     */
    String organiserId;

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

    public String getPlayingTeam() {
        return playingTeam;
    }

    public void setPlayingTeam(String playingTeam) {
        this.playingTeam = playingTeam;
    }

    public String getToss() {
        return toss;
    }

    public void setToss(String toss) {
        this.toss = toss;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getInnings() {
        return innings;
    }

    public void setInnings(int innings) {
        this.innings = innings;
    }

    public String getTeam1Id() {
        return team1Id;
    }

    public void setTeam1Id(String team1Id) {
        this.team1Id = team1Id;
    }

    public String getTeam2Id() {
        return team2Id;
    }

    public void setTeam2Id(String team2Id) {
        this.team2Id = team2Id;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }

    public String getOrganiserId() {
        return organiserId;
    }

    public void setOrganiserId(String organiserId) {
        this.organiserId = organiserId;
    }
}

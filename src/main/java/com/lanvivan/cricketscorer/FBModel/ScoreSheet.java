/*
 * Firebase bean for one team's innings: the database client fills it from the node's children
 * through the getters and setters, so a missing count reads 0 and a missing id reads null. The
 * team's total is runs plus extras, e.g. 120 off the bat with 8 extras is 128. balls counts legal
 * deliveries only, so 39 of them are 6 overs and 3 balls.
 */
package com.lanvivan.cricketscorer.FBModel;

/**
 * One team's innings, LiveMatch/<matchId>/<teamId>. Its Overs and WicketsList children are
 * read separately (ScoreDetails, Wicket).
 */
public class ScoreSheet {
    String teamName;
    /**
     * Runs off the bat; extras are counted apart.
     */
    int runs;
    int wickets;
    int extras;
    /**
     * Legal balls bowled.
     */
    int balls;
    /**
     * "0" while the slot has no batsman.
     */
    String player1Id;
    /**
     * Name for slot 1; player2Id and player2Name form slot 2, and strikePlayer picks between the
     * two slots.
     */
    String player1Name;
    String player2Id;
    String player2Name;
    String bowlerId;
    String bowlerName;
    /**
     * "1" or "2": the slot on strike.
     */
    String strikePlayer;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public int getWickets() {
        return wickets;
    }

    public void setWickets(int wickets) {
        this.wickets = wickets;
    }

    public int getExtras() {
        return extras;
    }

    public void setExtras(int extras) {
        this.extras = extras;
    }

    public int getBalls() {
        return balls;
    }

    public void setBalls(int balls) {
        this.balls = balls;
    }

    public String getPlayer1Id() {
        return player1Id;
    }

    public void setPlayer1Id(String player1Id) {
        this.player1Id = player1Id;
    }

    public String getPlayer1Name() {
        return player1Name;
    }

    public void setPlayer1Name(String player1Name) {
        this.player1Name = player1Name;
    }

    public String getPlayer2Id() {
        return player2Id;
    }

    public void setPlayer2Id(String player2Id) {
        this.player2Id = player2Id;
    }

    public String getPlayer2Name() {
        return player2Name;
    }

    public void setPlayer2Name(String player2Name) {
        this.player2Name = player2Name;
    }

    public String getBowlerId() {
        return bowlerId;
    }

    public void setBowlerId(String bowlerId) {
        this.bowlerId = bowlerId;
    }

    public String getBowlerName() {
        return bowlerName;
    }

    public void setBowlerName(String bowlerName) {
        this.bowlerName = bowlerName;
    }

    /**
     * Stored as a String, so the node holds "1" or "2" as text, not as a number.
     */
    public String getStrikePlayer() {
        return strikePlayer;
    }

    public void setStrikePlayer(String strikePlayer) {
        this.strikePlayer = strikePlayer;
    }
}

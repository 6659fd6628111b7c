/*
 * Data bean for one dismissal, filled by Firebase through its getters and setters and usable with
 * Gson as well, because it has only plain fields and the implicit no-arg constructor. Each name
 * sits beside its id, for the dismissed batsman, the bowler and the takenBy player. wicketType
 * holds the kind of dismissal, and ballOnWicket is an int that reads 0 when the node lacks it.
 */
package com.lanvivan.cricketscorer.FBModel;

/**
 * A dismissal, LiveMatch/<matchId>/<teamId>/WicketsList/<push key>; also cached with Gson.
 */
public class Wicket {
    /**
     * The dismissed batsman. Text, so List.remove(Object) is used on it.
     */
    String playerId;
    String playerName;
    String bowlerId;
    String bowlerName;
    String takenById;
    String takenByName;
    String wicketType;
    int ballOnWicket;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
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

    public String getTakenById() {
        return takenById;
    }

    public void setTakenById(String takenById) {
        this.takenById = takenById;
    }

    public String getTakenByName() {
        return takenByName;
    }

    public void setTakenByName(String takenByName) {
        this.takenByName = takenByName;
    }

    public String getWicketType() {
        return wicketType;
    }

    public void setWicketType(String wicketType) {
        this.wicketType = wicketType;
    }

    public int getBallOnWicket() {
        return ballOnWicket;
    }

    public void setBallOnWicket(int ballOnWicket) {
        this.ballOnWicket = ballOnWicket;
    }
}

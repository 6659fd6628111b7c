/*
 * Plain bean for the Firebase Realtime Database: the client maps each notification node onto it by
 * matching child names to the public getters and setters, and absent children stay null or 0.
 * Because one shape covers every notification type, a given instance may fill only some of its
 * fields. The int fields default to 0, so a notification written without isAccepted reads as
 * pending.
 */
package com.lanvivan.cricketscorer.FBModel;

import com.google.firebase.database.Exclude;

/**
 * An invitation or notice stored under Notification/<recipient user id>/<push key>. The same
 * class serves every type (TEAM_INVITE, MATCH_INVITE, TOUR_INVITE, INFORMATION); Firebase maps
 * it through the getters and setters and the implicit no-arg constructor.
 */
public class FBNotification {
    /**
     * The node's push key, set after reading; not stored (@Exclude).
     */
    String key;
    /**
     * The type string tells which of the other fields a given notification fills.
     */
    String type;
    String ownerId;
    String ownerName;
    /**
     * The team id, or the match id for MATCH_INVITE and the tournament id for TOUR_INVITE.
     */
    String teamId;
    String teamName;
    String playerId;
    String playerName;
    /**
     * 0 = pending, -1 = rejected.
     */
    int isAccepted;
    int isReceived;
    String message;
    /**
     * Unset String fields are null, and Firebase leaves null values out of the node it writes.
     */
    String team1Id;
    String team1Name;
    String team2Id;
    String team2Name;
    String matchDate;
    String dateTime;

    @Exclude
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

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

    /**
     * Firebase names this property isAccepted after the getter, and a node without it maps to 0.
     */
    public int getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(int isAccepted) {
        this.isAccepted = isAccepted;
    }

    public int getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(int isReceived) {
        this.isReceived = isReceived;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTeam1Id() {
        return team1Id;
    }

    public void setTeam1Id(String team1Id) {
        this.team1Id = team1Id;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }

    public String getTeam2Id() {
        return team2Id;
    }

    public void setTeam2Id(String team2Id) {
        this.team2Id = team2Id;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}

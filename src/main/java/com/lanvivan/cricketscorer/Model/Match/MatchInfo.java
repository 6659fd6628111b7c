package com.lanvivan.cricketscorer.Model.Match;

import com.google.gson.annotations.SerializedName;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;

import java.io.Serializable;

/**
 * Java serialization walks every field, so ViewTeam must also be Serializable. Otherwise writing
 * this object throws NotSerializableException at runtime.
 */
public class MatchInfo implements Serializable{

    @SerializedName("id")
    String matchId;

    @SerializedName("Place")
    String location;

    @SerializedName("overs")
    String overs;

    @SerializedName("match date")
    String matchDate;

    @SerializedName("scorer")
    String scorer;

    @SerializedName("scorer name")
    String scorerName;

    /**
     * Key casing differs between the teams: "Team 1" here, "team 2 " below.
     */
    @SerializedName("Team 1")
    ViewTeam team1;

    /**
     * The key has a trailing space and a lower-case "t". Gson matches keys exactly, so trimming or
     * recasing it stops team2 from being filled.
     */
    @SerializedName("team 2 ")
    ViewTeam team2;

    @SerializedName("organizer")
    String organiserId;

    /**
     * Without SerializedName, Gson reads this field under the key "tournamentId".
     */
    String tournamentId;

    public String getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public String getScorerName() {
        return scorerName;
    }

    public void setScorerName(String scorerName) {
        this.scorerName = scorerName;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public String getScorer() {
        return scorer;
    }

    public void setScorer(String scorer) {
        this.scorer = scorer;
    }

    public ViewTeam getTeam1() {
        return team1;
    }

    public void setTeam1(ViewTeam team1) {
        this.team1 = team1;
    }

    public ViewTeam getTeam2() {
        return team2;
    }

    public void setTeam2(ViewTeam team2) {
        this.team2 = team2;
    }

    public String getOrganiserId() {
        return organiserId;
    }

    public void setOrganiserId(String organiserId) {
        this.organiserId = organiserId;
    }

    public String getOvers() {
        return overs;
    }

    public void setOvers(String overs) {
        this.overs = overs;
    }
}

/*
 * Links one team to one group of a tournament, with every id kept as a string. Gson maps the
 * snake-case keys, and the setters let screens build or change an entry. tournamentId can be set
 * but has no getter, so it is written out but never read back through this class.
 */
package com.lanvivan.cricketscorer.Model.Tournament;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A team placed in a tournament group. Serializable because Groups and TourGroup are.
 */
public class GroupTeam implements Serializable {
    @SerializedName("group_id")
    String groupId;

    @SerializedName("tournament_id")
    String tournamentId;

    @SerializedName("team_id")
    String teamId;

    /**
     * This key is "groupname" with no underscore, unlike group_id, tournament_id and team_id.
     */
    @SerializedName("groupname")
    String groupName;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}

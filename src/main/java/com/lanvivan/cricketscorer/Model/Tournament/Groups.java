/*
 * Gson-mapped tournament group holding its name, id, owning tournament id and a list of GroupTeam
 * entries, plus a local isSelected flag. It is Serializable, so whole instances can travel through
 * Java serialization.
 */
package com.lanvivan.cricketscorer.Model.Tournament;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Groups implements Serializable {

    /**
     * Not annotated, so Gson keeps the field name as its key; it starts at 0 until setIsSelected
     * changes it.
     */
    int isSelected=0;
    @SerializedName("groupname")
    String groupName;
    @SerializedName("id")
    String groupId;
    @SerializedName("tournament_id")
    String tournamentId;

    public List<GroupTeam> getSelectedTeam() {
        return selectedTeam;
    }

    public void setSelectedTeam(List<GroupTeam> selectedTeam) {
        this.selectedTeam = selectedTeam;
    }

    /**
     * Filled from the "teams" array in the JSON; it stays null when the response has no such key.
     */
    @SerializedName("teams")
    List<GroupTeam> selectedTeam;


    public String getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


}

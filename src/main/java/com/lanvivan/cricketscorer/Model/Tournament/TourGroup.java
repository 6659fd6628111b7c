/*
 * Gson-mapped group with a name, group_id, an int type, its GroupTeam list and a team count as
 * text. It also carries two fields without a JSON annotation: a plain list of team strings and an
 * isSelected flag that starts at 0. It is Serializable like Groups, but its JSON keys
 * ("groupName", "group_id") differ from those Groups reads.
 */
package com.lanvivan.cricketscorer.Model.Tournament;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TourGroup implements Serializable {
    @SerializedName("groupName")
    String groupName;

    @SerializedName("group_id")
    String groupId;

    @SerializedName("type")
    int type;

    public List<GroupTeam> getSelectedTeam() {
        return selectedTeam;
    }

    public void setSelectedTeam(List<GroupTeam> selectedTeam) {
        this.selectedTeam = selectedTeam;
    }

    /**
     * The JSON "teams" array lands here, not in teamList.
     */
    @SerializedName("teams")
    List<GroupTeam> selectedTeam;

    @SerializedName("noOfTeams")
    String noOfTeams;

    List<String> teamList;


    int isSelected=0;

    /**
     * These accessors read and write teamList, not the "teams" JSON data held in selectedTeam.
     */
    public List<String> getTeams() {
        return teamList;
    }

    public void setTeams(List<String> teamList) {
        this.teamList = teamList;
    }

    public String getNoOfTeams() {
        return noOfTeams;
    }

    public void setNoOfTeams(String noOfTeams) {
        this.noOfTeams = noOfTeams;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

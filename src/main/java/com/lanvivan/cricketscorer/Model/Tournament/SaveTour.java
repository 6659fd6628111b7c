/*
 * Gson-mapped tournament settings: name, type, start and end dates, team and group counts, fee
 * amount, dress code, loc and a list of TourTeam entries. Every scalar, counts and amount
 * included, is kept as a String, so any parsing or validation happens outside this class. Unlike
 * Groups and TourGroup it is not Serializable.
 */
package com.lanvivan.cricketscorer.Model.Tournament;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaveTour {
    @SerializedName("endingdate")
    String endDate;

    @SerializedName("startingdate")
    String startDate;

    /**
     * Holds the count as text, for example "8", exactly as read or set; nothing here compares it
     * with the size of teams.
     */
    @SerializedName("noofteams")
    String noOfTeams;

    @SerializedName("noofgroups")
    String noOfGroups;

    @SerializedName("name")
    String tourName;

    @SerializedName("tourtype")
    String tourType;

    /**
     * The Java name fees differs from its JSON key "amount", so code reading the raw payload must
     * look for "amount".
     */
    @SerializedName("amount")
    String fees;

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getNoOfTeams() {
        return noOfTeams;
    }

    public void setNoOfTeams(String noOfTeams) {
        this.noOfTeams = noOfTeams;
    }

    public String getNoOfGroups() {
        return noOfGroups;
    }

    public void setNoOfGroups(String noOfGroups) {
        this.noOfGroups = noOfGroups;
    }

    public String getTourType() {
        return tourType;
    }

    public void setTourType(String tourType) {
        this.tourType = tourType;
    }



    public String getDressCode() {
        return dressCode;
    }

    public void setDressCode(String dressCode) {
        this.dressCode = dressCode;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    @SerializedName("dresscode")
    String dressCode;

    @SerializedName("loc")
    String loc;

    public List<TourTeam> getTeams() {
        return teams;
    }

    public void setTeams(List<TourTeam> teams) {
        this.teams = teams;
    }

    /**
     * Maps the "teams" array to TourTeam objects; the list is null when the key is absent.
     */
    @SerializedName("teams")
    List<TourTeam> teams;


}

/*
 * Gives Gson one class to map every reply shape onto. It covers the user object, status and
 * message strings, created ids, place lists, match lists split by state, team lists and tournament
 * groups. A caller reads only the getters that belong to its own call. List and string members
 * that are absent from the JSON stay null, so callers must check them for null before use.
 */
package com.lanvivan.cricketscorer.Model;

import com.google.gson.annotations.SerializedName;
import com.lanvivan.cricketscorer.Model.Match.MatchList;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.Model.Tournament.Groups;

import java.util.List;

/**
 * The reply envelope of most server calls (and of the SMS and place-list services). Each call
 * fills only its own members; the rest stay null (0 for ids).
 */
public class Result {
    /**
     * The signed-in user, an object; saveSuccess below is the text of a successful save.
     */
    @SerializedName("success")
    Success success;

    /**
     * Gson matches keys case-sensitively, which is what lets "Success" and "success" live in one
     * class as separate members.
     */
    @SerializedName("Success")
    String saveSuccess;

    @SerializedName("Rejected")
    String rejected;

    @SerializedName("failed")
    String failed;

    @SerializedName("result")
    String result;

    @SerializedName("Status")
    String status;

    @SerializedName("Details")
    String details;

    /**
     * Because both ids are primitives, a caller cannot tell an absent id from a real 0.
     */
    @SerializedName("id")
    long id;

    @SerializedName("tournament_id")
    long tournamentId;

    @SerializedName("countries")
    List<Countries> countries;

    @SerializedName("states")
    List<States> states;

    /**
     * Cities use the States class too (with stateId).
     */
    @SerializedName("cities")
    List<States> cities;

    /**
     * The matches key holds a single flat list. The live, upcoming and completed keys below split
     * matches by state into three separate lists.
     */
    @SerializedName("matches")
    List<MatchList> matchLists;

    @SerializedName("live")
    List<MatchList> liveMatch;

    @SerializedName("upcoming")
    List<MatchList> upcomingMatch;

    @SerializedName("completed")
    List<MatchList> completedMatch;

    @SerializedName("my_teams")
    List<ViewTeam> myTeams;

    @SerializedName("other_teams")
    List<ViewTeam> otherTeams;

    @SerializedName("groups")
    List<Groups> groups;

    public Success getSuccess() {
        return success;
    }

    public String getSaveSuccess() {
        return saveSuccess;
    }

    public String getRejected() {
        return rejected;
    }

    public String getFailed() {
        return failed;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }

    public long getId() {
        return id;
    }

    public long getTournamentId() {
        return tournamentId;
    }

    public List<Countries> getCountries() {
        return countries;
    }

    public List<States> getStates() {
        return states;
    }

    public List<States> getCities() {
        return cities;
    }

    public List<MatchList> getMatchLists() {
        return matchLists;
    }

    public List<MatchList> getLiveMatch() {
        return liveMatch;
    }

    public List<MatchList> getUpcomingMatch() {
        return upcomingMatch;
    }

    public List<MatchList> getCompletedMatch() {
        return completedMatch;
    }

    public List<ViewTeam> getMyTeams() {
        return myTeams;
    }

    public List<ViewTeam> getOtherTeams() {
        return otherTeams;
    }

    public List<Groups> getGroups() {
        return groups;
    }
}

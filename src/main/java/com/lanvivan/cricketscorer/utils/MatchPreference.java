/*
 * Keeps the scorecard parts of one match as JSON text in a SharedPreferences file named after the
 * match id, so two matches never share keys. Each part has a getter and a setter over one key.
 * Setters save with apply, while getters read the in-memory copy and so see a new value at once.
 * Most getters return null for a key that was never set; the two wicket getters return an empty
 * string instead.
 */
package com.lanvivan.cricketscorer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Scorecard inputs of one match, kept as JSON strings in a preference file of its own.
 */
public class MatchPreference {
    private final SharedPreferences prefs;

    public MatchPreference(Context context, String matchId) {
        // For match id 17 the file is match_17; any two instances made for the same id read and
        // write the same file.
        prefs = context.getSharedPreferences("match_" + matchId, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, null);
    }

    private void set(String key, String value) {
        // Per the SharedPreferences contract, storing null removes the key, so the getter then
        // returns its default again: null, or "" for the wicket keys.
        prefs.edit().putString(key, value).apply();
    }

    public String getMatchHead() {
        return get("match_head");
    }

    public void setMatchHead(String json) {
        set("match_head", json);
    }

    public String getTeam1Score() {
        return get("team1_score");
    }

    public void setTeam1Score(String json) {
        set("team1_score", json);
    }

    public String getTeam2Score() {
        return get("team2_score");
    }

    public void setTeam2Score(String json) {
        set("team2_score", json);
    }

    public String getTeam1Batting() {
        return get("team1_batting");
    }

    public void setTeam1Batting(String json) {
        set("team1_batting", json);
    }

    public String getTeam2Batting() {
        return get("team2_batting");
    }

    public void setTeam2Batting(String json) {
        set("team2_batting", json);
    }

    public String getTeam1Bowling() {
        return get("team1_bowling");
    }

    public void setTeam1Bowling(String json) {
        set("team1_bowling", json);
    }

    public String getTeam2Bowling() {
        return get("team2_bowling");
    }

    public void setTeam2Bowling(String json) {
        set("team2_bowling", json);
    }

    /**
     * The wicket lists are optional: "" when none was stored.
     */
    public String getTeam1Wicket() {
        return prefs.getString("team1_wicket", "");
    }

    public void setTeam1Wicket(String json) {
        set("team1_wicket", json);
    }

    public String getTeam2Wicket() {
        return prefs.getString("team2_wicket", "");
    }

    public void setTeam2Wicket(String json) {
        set("team2_wicket", json);
    }
}

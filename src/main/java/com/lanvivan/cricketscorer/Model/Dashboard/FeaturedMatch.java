/*
 * Holds one featured dashboard match that Gson fills from JSON: its id, the two team strings, the
 * venue and the date text. It has getters only, so nothing in code changes it after parsing.
 */
package com.lanvivan.cricketscorer.Model.Dashboard;

import com.google.gson.annotations.SerializedName;

public class FeaturedMatch {
    @SerializedName("id")
    long id;

    @SerializedName("team1")
    String team1;

    @SerializedName("team2")
    String team2;

    @SerializedName("venue")
    String venue;

    /**
     * A timestamp with microseconds, e.g. "2019-05-01 10:00:00.000000"; the adapter cuts the last
     * 7 characters before parsing.
     */
    @SerializedName("date")
    String date;

    /**
     * The id is a primitive long, so it reads as 0 when the key is missing.
     */
    public long getId() {
        return id;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public String getVenue() {
        return venue;
    }

    public String getDate() {
        return date;
    }
}

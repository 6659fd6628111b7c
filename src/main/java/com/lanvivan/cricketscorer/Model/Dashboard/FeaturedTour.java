/*
 * Holds one featured tournament for the dashboard, filled by Gson from the annotated keys. It
 * exposes getters only, so its values come solely from the parsed JSON.
 */
package com.lanvivan.cricketscorer.Model.Dashboard;

import com.google.gson.annotations.SerializedName;

/**
 * All shown with setText, so the counts are text too.
 */
public class FeaturedTour {
    @SerializedName("id")
    long id;

    @SerializedName("name")
    String name;

    @SerializedName("teams")
    String teams;

    @SerializedName("overs")
    String overs;

    @SerializedName("type")
    String type;

    @SerializedName("venue")
    String venue;

    /**
     * This is the only numeric member; because it is a primitive long, Gson leaves it 0 when the
     * key is absent.
     */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTeams() {
        return teams;
    }

    public String getOvers() {
        return overs;
    }

    public String getType() {
        return type;
    }

    public String getVenue() {
        return venue;
    }
}

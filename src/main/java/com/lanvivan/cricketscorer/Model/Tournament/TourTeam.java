package com.lanvivan.cricketscorer.Model.Tournament;

import com.google.gson.annotations.SerializedName;

/**
 * A team invited to a new tournament (SaveTour "teams").
 */
public class TourTeam {
    @SerializedName("team_id")
    String teamId;

    public TourTeam() {
    }

    public TourTeam(String teamId) {
        this.teamId = teamId;
    }
}

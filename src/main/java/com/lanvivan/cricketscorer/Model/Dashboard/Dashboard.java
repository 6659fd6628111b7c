package com.lanvivan.cricketscorer.Model.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson fills each list from a JSON key that contains spaces. A list stays null when its key is
 * absent, so callers must check for null, not just for an empty list.
 */
public class Dashboard {

    /**
     * The key must match "live matches" exactly, including the space.
     */
    @SerializedName("live matches")
    ArrayList<LiveScore> liveScores;

    @SerializedName("featured matches")
    ArrayList<FeaturedMatch> featuredMatches;

    @SerializedName("featured tournaments")
    ArrayList<FeaturedTour> featuredTournaments;

    public ArrayList<LiveScore> getLiveScores() {
        return liveScores;
    }

    public void setLiveScores(ArrayList<LiveScore> liveScores) {
        this.liveScores = liveScores;
    }

    public ArrayList<FeaturedMatch> getFeaturedMatches() {
        return featuredMatches;
    }

    public void setFeaturedMatches(ArrayList<FeaturedMatch> featuredMatches) {
        this.featuredMatches = featuredMatches;
    }

    public ArrayList<FeaturedTour> getFeaturedTournaments() {
        return featuredTournaments;
    }

    public void setFeaturedTournaments(ArrayList<FeaturedTour> featuredTournaments) {
        this.featuredTournaments = featuredTournaments;
    }
}

package com.lanvivan.cricketscorer.Model.Tournament;

import com.google.gson.annotations.SerializedName;

/**
 * A saved tournament: the SaveTour fields plus who owns it. The id is text because it travels
 * as a String extra.
 */
public class Tournament extends SaveTour {
    @SerializedName("id")
    String id;

    @SerializedName("owner_id")
    long ownerId;

    /**
     * The owner's name.
     */
    @SerializedName("created_by")
    String createdBy;

    public String getId() {
        return id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getCreatedBy() {
        return createdBy;
    }
}

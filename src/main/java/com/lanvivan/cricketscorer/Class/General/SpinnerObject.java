/*
 * Holds one spinner entry as an integer code plus a display string; toString returns that string,
 * so an adapter shows the text while callers read the code through getId. DialogWicket uses code 0
 * for its "Select Fielders" placeholder.
 */
package com.lanvivan.cricketscorer.Class.General;

public class SpinnerObject {
    private String teamOwnerName;
    private int Code;
    private String Value;
    /**
     * Starts at 0 and changes only through setIsWinnner.
     */
    private int isWinnner = 0;
    /**
     * Left at 0 unless the three-argument constructor or the setter assigns it.
     */
    private int teamOwnerId;

    public SpinnerObject(int id, String value) {
        this.Code = id;
        this.Value = value;
    }

    public SpinnerObject(int id, String value, int teamOwnerId) {
        this.Code = id;
        this.Value = value;
        this.teamOwnerId = teamOwnerId;
    }

    public int getId() {
        return Code;
    }

    public int getTeamOwnerId() {
        return teamOwnerId;
    }

    public void setTeamOwnerId(int teamOwnerId) {
        this.teamOwnerId = teamOwnerId;
    }

    public String getValue() {
        return Value;
    }

    @Override
    public String toString() {
        return Value;
    }

    public int getIsWinnner() {
        return isWinnner;
    }

    public void setIsWinnner(int isWinnner) {
        this.isWinnner = isWinnner;
    }
}

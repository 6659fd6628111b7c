/*
 * Plain record of one delivery, with a getter and setter for each field. DialogWicket fills one
 * for every dismissal and writes it as a new child under the innings' "Overs" list in Firebase
 * Realtime Database, which maps the object to keys through these accessors. The int flags hold 0
 * or 1 in that use. The text fields may stay null, because nothing here sets defaults.
 */
package com.lanvivan.cricketscorer.FBModel;

public class ScoreDetails {
    String batsmanId;
    String batsmanName;
    int run;
    int extraRun;
    String bowlerId;
    String bowlerName;
    /**
     * DialogWicket stores the whole-over part of its double over count, so 4.3 is saved as 4.
     */
    int over;
    /**
     * For a dismissal, DialogWicket sets isWicket to 1 and isExtra, isByes, extraRun and byeRun to
     * 0; isNoBall is not set there and keeps its default of 0.
     */
    int isNoBall;
    int isWicket;
    int isExtra;
    int byeRun;
    /**
     * Set to an empty string rather than null when the ball is not an extra.
     */
    String extraType;
    int isByes;
    /**
     * Holds the exact label the wicket dialog received, such as "CAUGHT" or "RUN OUT".
     */
    String wicketType;
    /**
     * The fielder's spinner code, or the bowler id for bowled, LBW and hit wicket, always kept as
     * a string.
     */
    String wicketTakenById;
    String wicketTakenByName;

    public String getWicketTakenById() {
        return wicketTakenById;
    }

    public void setWicketTakenById(String wicketTakenById) {
        this.wicketTakenById = wicketTakenById;
    }

    public String getWicketTakenByName() {
        return wicketTakenByName;
    }

    public void setWicketTakenByName(String wicketTakenByName) {
        this.wicketTakenByName = wicketTakenByName;
    }

    public String getBatsmanId() {
        return batsmanId;
    }

    public void setBatsmanId(String batsmanId) {
        this.batsmanId = batsmanId;
    }

    public String getBatsmanName() {
        return batsmanName;
    }

    public void setBatsmanName(String batsmanName) {
        this.batsmanName = batsmanName;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

    public int getExtraRun() {
        return extraRun;
    }

    public void setExtraRun(int extraRun) {
        this.extraRun = extraRun;
    }

    public String getBowlerId() {
        return bowlerId;
    }

    public void setBowlerId(String bowlerId) {
        this.bowlerId = bowlerId;
    }

    public String getBowlerName() {
        return bowlerName;
    }

    public void setBowlerName(String bowlerName) {
        this.bowlerName = bowlerName;
    }

    public int getOver() {
        return over;
    }

    public void setOver(int over) {
        this.over = over;
    }

    public int getIsNoBall() {
        return isNoBall;
    }

    public void setIsNoBall(int isNoBall) {
        this.isNoBall = isNoBall;
    }

    public int getIsWicket() {
        return isWicket;
    }

    public void setIsWicket(int isWicket) {
        this.isWicket = isWicket;
    }

    public int getIsExtra() {
        return isExtra;
    }

    public void setIsExtra(int isExtra) {
        this.isExtra = isExtra;
    }

    public int getByeRun() {
        return byeRun;
    }

    public void setByeRun(int byeRun) {
        this.byeRun = byeRun;
    }

    public String getExtraType() {
        return extraType;
    }

    public void setExtraType(String extraType) {
        this.extraType = extraType;
    }

    public int getIsByes() {
        return isByes;
    }

    public void setIsByes(int isByes) {
        this.isByes = isByes;
    }

    public String getWicketType() {
        return wicketType;
    }

    public void setWicketType(String wicketType) {
        this.wicketType = wicketType;
    }
}

package com.lanvivan.cricketscorer.Model.Match;

import android.text.TextUtils;

/**
 * Scorecard row with no serialization annotations. Every stat getter except id, name and maiden
 * turns null or empty into "0", so those three can return null.
 */
public class MatchPlayerScore {

    String id;

    String runs;

    String name;

    String maiden;

    String balls;

    String wickets;

    String fours;

    String six;

    String sr;

    String overs;

    String eco;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaiden() {
        return maiden;
    }

    public void setMaiden(String maiden) {
        this.maiden = maiden;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * TextUtils.isEmpty covers both null and "". Example: runs "" gives "0".
     */
    public String getRuns() {
        return TextUtils.isEmpty(runs) ? "0" : runs;
    }

    public void setRuns(String runs) {
        this.runs = runs;
    }

    public String getBalls() {
        return TextUtils.isEmpty(balls) ? "0" : balls;
    }

    public void setBalls(String balls) {
        this.balls = balls;
    }

    public String getWickets() {
        return TextUtils.isEmpty(wickets) ? "0" : wickets;
    }

    public void setWickets(String wickets) {
        this.wickets = wickets;
    }

    public String getFours() {
        return TextUtils.isEmpty(fours) ? "0" : fours;
    }

    public void setFours(String fours) {
        this.fours = fours;
    }

    public String getSix() {
        return TextUtils.isEmpty(six) ? "0" : six;
    }

    public void setSix(String six) {
        this.six = six;
    }

    public String getSr() {
        return TextUtils.isEmpty(sr) ? "0" : sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public String getOvers() {
        return TextUtils.isEmpty(overs) ? "0" : overs;
    }

    public void setOvers(String overs) {
        this.overs = overs;
    }

    public String getEco() {
        return TextUtils.isEmpty(eco) ? "0" : eco;
    }

    public void setEco(String eco) {
        this.eco = eco;
    }
}

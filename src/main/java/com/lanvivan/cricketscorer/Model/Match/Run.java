package com.lanvivan.cricketscorer.Model.Match;

/**
 * Holds a run as text (strRun) and as a number (run). Nothing here keeps the two in step, so set
 * both together.
 */
public class Run {

    String key;

    String strRun;

    int run;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStrRun() {
        return strRun;
    }

    public void setStrRun(String strRun) {
        this.strRun = strRun;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

}

package com.lanvivan.cricketscorer.utils;

import com.lanvivan.cricketscorer.Model.Register;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;

/**
 * Objects handed from one screen to the next.
 */
public class TempClass {
    public static Register reg;
    public static ViewTeam viewTeam;
}

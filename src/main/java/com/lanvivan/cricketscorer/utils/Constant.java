package com.lanvivan.cricketscorer.utils;

public class Constant {
    /**
     * Session id of the OTP sent last, needed to verify it; "" when none is pending.
     */
    public static String SMS_SESSION_ID = "";
}

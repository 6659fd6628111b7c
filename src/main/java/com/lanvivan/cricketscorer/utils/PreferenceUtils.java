/*
 * Static accessors over one private SharedPreferences file, user_prefs. It holds the signed-in
 * user's id, name, mobile, e-mail, access token, avatar URL and referral code, and three flags
 * that record whether the country, state and city tables are loaded. Every call reopens the file
 * through prefs, and every write uses apply, which updates the in-memory copy at once and saves to
 * disk later. Readers fall back to "", 0 and false when nothing was stored.
 */
package com.lanvivan.cricketscorer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's details and the flags telling whether the place tables are loaded.
 * Nobody signed in: token "", user id 0.
 */
public class PreferenceUtils {
    /**
     * These key strings are what is written to disk; renaming one leaves values saved under the
     * old name unread.
     */
    private static final String FILE = "user_prefs";
    private static final String USER_ID = "user_id";
    private static final String USERNAME = "username";
    private static final String MOBILE = "mobile";
    private static final String EMAIL = "email";
    private static final String TOKEN = "access_token";
    private static final String IMAGE_URL = "image_url";
    private static final String REFERAL_CODE = "referal_code";
    private static final String COUNTRY = "country_loaded";
    private static final String STATE = "state_loaded";
    private static final String CITY = "city_loaded";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setUserDetails(Context context, long id, String name, String phone, String email,
                                      String token, String imageUrl, String referalCode) {
        // All seven values go through one editor and one apply, so a reader never sees the fields
        // of two different users mixed; a null String argument removes that key instead of storing
        // it.
        prefs(context).edit()
                .putLong(USER_ID, id)
                .putString(USERNAME, name)
                .putString(MOBILE, phone)
                .putString(EMAIL, email)
                .putString(TOKEN, token)
                .putString(IMAGE_URL, imageUrl)
                .putString(REFERAL_CODE, referalCode)
                .apply();
    }

    public static String getAccessToken(Context context) {
        // An empty token stands for no signed-in user, so callers test for "" and never get null
        // from here.
        return prefs(context).getString(TOKEN, "");
    }

    public static long getUserId(Context context) {
        // 0 is the value for no user, so a real user id is expected to be non-zero.
        return prefs(context).getLong(USER_ID, 0);
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(USERNAME, "");
    }

    public static void setUsername(Context context, String name) {
        prefs(context).edit().putString(USERNAME, name).apply();
    }

    public static String getMobile(Context context) {
        return prefs(context).getString(MOBILE, "");
    }

    public static String getEmailId(Context context) {
        return prefs(context).getString(EMAIL, "");
    }

    public static void setImageURL(Context context, String url) {
        prefs(context).edit().putString(IMAGE_URL, url).apply();
    }

    public static void setReferalCode(Context context, String code) {
        prefs(context).edit().putString(REFERAL_CODE, code).apply();
    }

    /**
     * false until setCountry(true) has been stored, so on a first start the country table counts
     * as not loaded.
     */
    public static boolean isCountry(Context context) {
        return prefs(context).getBoolean(COUNTRY, false);
    }

    public static void setCountry(Context context, boolean loaded) {
        prefs(context).edit().putBoolean(COUNTRY, loaded).apply();
    }

    public static boolean isState(Context context) {
        return prefs(context).getBoolean(STATE, false);
    }

    public static void setState(Context context, boolean loaded) {
        prefs(context).edit().putBoolean(STATE, loaded).apply();
    }

    public static boolean isCity(Context context) {
        return prefs(context).getBoolean(CITY, false);
    }

    public static void setCity(Context context, boolean loaded) {
        prefs(context).edit().putBoolean(CITY, loaded).apply();
    }
}

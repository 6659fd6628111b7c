package com.lanvivan.cricketscorer.Class.General;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;

public class TypefaceUtil {

    /**
     * Replaces a default font (e.g. "serif", the Typeface.SERIF field) with a font from the
     * assets, so every view using that family shows it. A failure only leaves the default font.
     */
    public static void overrideFont(Context context, String defaultFontName, String assetPath) {
        try {
            Typeface custom = Typeface.createFromAsset(context.getAssets(), assetPath);
            Field field = Typeface.class.getDeclaredField(defaultFontName.toUpperCase(Locale.US));
            field.setAccessible(true);
            field.set(null, custom);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Could not override font " + defaultFontName + " with " + assetPath, e);
        }
    }
}

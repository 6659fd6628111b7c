package com.lanvivan.cricketscorer.Class;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class RealPathUtil {

    /**
     * File path of a picked image: a file Uri's path, or the MediaStore DATA column of a content
     * Uri; else the Uri's text (pickers' document Uris have no path), since callers log it and mark
     * the picture as picked with it.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) return uri.toString();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null) return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            Log.w("RealPathUtil", "No path for " + uri, e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return uri.toString();
    }
}

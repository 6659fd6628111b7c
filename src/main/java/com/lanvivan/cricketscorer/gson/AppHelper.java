/*
 * Turns any Drawable into JPEG bytes for an upload. A BitmapDrawable that holds a bitmap is
 * compressed as it is; any other drawable is first drawn onto a new ARGB bitmap of its own
 * intrinsic size. The chosen bitmap is then compressed at quality 90 into an in-memory stream.
 */
package com.lanvivan.cricketscorer.gson;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class AppHelper {

    /**
     * The drawable's picture as JPEG bytes, for a multipart file part.
     */
    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable with no intrinsic size, such as a plain color, reports -1; Math.max turns
            // that into 1, so it becomes a 1x1 bitmap and createBitmap gets no zero or negative
            // size.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency in the bitmap does not survive in the
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

/*
 * Shared helpers for the screens: messages for failed Volley requests, alert dialogs, date pickers
 * with limits, date text conversion, overs text, spinner and image loading, bitmap resizing, MIME
 * type lookup and e-mail checks. Every setDate overload goes through pickDate, which opens a
 * DatePickerDialog on today and writes the chosen day into a TextView in the caller's pattern; the
 * overloads differ only in how they work out its optional minimum and maximum. showVolleyError
 * relies on checkVolleyError returning "" exactly when there is a server reply to read.
 */
package com.lanvivan.cricketscorer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Adapter.SpinnerAdapter;
import com.lanvivan.cricketscorer.Class.General.SpinnerObject;
import com.lanvivan.cricketscorer.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
    // Dates go to the server and are compared as text, so they are always formatted in English.
    private static final Locale LOCALE = Locale.ENGLISH;

    /**
     * A message for errors where no server reply arrived; "" when the server replied, so the
     * caller reads the reply body.
     */
    public static String checkVolleyError(VolleyError error) {
        // Order matters: the three error types that come with no reply go first, then any error
        // without a networkResponse, so the AuthFailureError branch can read networkResponse.data
        // without checking it for null.
        if (error instanceof NoConnectionError) {
            return "No internet connection. Please check your network and try again.";
        } else if (error instanceof TimeoutError) {
            return "The server took too long to respond. Please try again.";
        } else if (error instanceof ParseError) {
            return "Unexpected reply from the server.";
        } else if (error == null || error.networkResponse == null) {
            return "Could not reach the server. Please try again.";
        } else if (error instanceof AuthFailureError) {
            // 401/403: the server refused the credentials or the token; its message is the answer
            try {
                return new JSONObject(new String(error.networkResponse.data)).getString("message");
            } catch (JSONException e) {
                return "Authentication failed.";
            }
        }
        // Any other error that has a reply, such as a ServerError, gives "", and the caller then
        // reads the reply body.
        return "";
    }

    /** Shows why a request failed: the transport problem, else the "message" of the server's reply. */
    public static void showVolleyError(Context context, VolleyError error) {
        // checkVolleyError is evaluated a second time to get the text; it has no side effects, so
        // both calls give the same string.
        if (!TextUtils.isEmpty(checkVolleyError(error))) {
            showMessage(context, checkVolleyError(error));
            return;
        }
        try {
            // Reached only when checkVolleyError returned "", so error and its networkResponse are
            // non-null here. A body that is not JSON, or has no "message" key, shows nothing; the
            // exception is only printed.
            if (error.networkResponse.data != null)
                showMessage(context, new JSONObject(new String(error.networkResponse.data)).getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(Context context, String message) {
        // The OK button only dismisses the dialog, and context has to be one that can show a
        // dialog, such as an Activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void setDate(TextView field, Activity activity, String outPattern) {
        // No minimum and no maximum: any date can be chosen.
        pickDate(field, activity, outPattern, null, null);
    }

    /**
     * years is counted from today: a negative offset gives the latest date allowed (e.g. -18
     * for a date of birth), 0 or more the earliest (a tournament date cannot be in the past).
     */
    public static void setDate(TextView field, Activity activity, String outPattern, int years) {
        Calendar limit = Calendar.getInstance();
        // Example: with years -18 the limit is today's date 18 years back at the current time,
        // used as the latest date allowed; with 0 it is today, cut to midnight by startOfDay and
        // used as the earliest.
        limit.add(Calendar.YEAR, years);
        if (years < 0) {
            pickDate(field, activity, outPattern, null, limit.getTimeInMillis());
        } else {
            pickDate(field, activity, outPattern, startOfDay(limit), null);
        }
    }

    /**
     * minDate in dd.MM.yyyy.
     */
    public static void setDate(TextView field, Activity activity, String outPattern, String minDate) {
        // A minDate that is null or not in dd.MM.yyyy gives no limit, because parseDay then
        // returns null.
        pickDate(field, activity, outPattern, parseDay(minDate), null);
    }

    /**
     * minDate and maxDate in dd.MM.yyyy.
     */
    public static void setDate(TextView field, Activity activity, String outPattern, String minDate, String maxDate) {
        pickDate(field, activity, outPattern, parseDay(minDate), parseDay(maxDate));
    }

    private static void pickDate(final TextView field, Activity activity, final String outPattern, Long min, Long max) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // month is zero-based in both DatePicker and Calendar, so it passes through
                // unchanged; the time of day in picked stays at the current time, which only shows
                // if outPattern has time fields.
                picked.set(year, month, dayOfMonth);
                // Clears any validation error shown on the field, since it now holds a value.
                field.setError(null);
                field.setText(new SimpleDateFormat(outPattern, LOCALE).format(picked.getTime()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Limits are set before show, so the picker opens already restricted.
        if (min != null) dialog.getDatePicker().setMinDate(min);
        if (max != null) dialog.getDatePicker().setMaxDate(max);
        dialog.show();
    }

    private static Long parseDay(String date) {
        try {
            // The result is midnight local time of that day in milliseconds; a null date throws
            // NullPointerException and so also ends as null, meaning no limit.
            return new SimpleDateFormat("dd.MM.yyyy", LOCALE).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    private static long startOfDay(Calendar c) {
        // Zeroes every field below the day, so the limit is that day's first millisecond rather
        // than the current moment.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String currentDate(String pattern) {
        // Month and day names are always English, whatever the device language.
        return new SimpleDateFormat(pattern, LOCALE).format(new Date());
    }

    /**
     * The date rewritten from one pattern to another; returned unchanged if it does not parse.
     */
    public static String changeStringDateFormat(String date, String fromPattern, String toPattern) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into
            // the next month instead of failing.
            return new SimpleDateFormat(toPattern, LOCALE).format(new SimpleDateFormat(fromPattern, LOCALE).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Legal balls as overs text: 0 -> "0.0", 1 -> "0.1", 6 -> "1.0", 27 -> "4.3".
     */
    public static String getCurrentOver(int balls) {
        // Integer division gives the completed overs and the remainder the balls bowled in the
        // current over; balls is taken to be zero or more.
        return (balls / 6) + "." + (balls % 6);
    }

    public static void loadSpinner(Context context, Spinner spinner, List<SpinnerObject> items) {
        // Selects the first item and uses the platform's plain spinner row for the closed spinner.
        loadSpinner(context, spinner, items, 0, android.R.layout.simple_spinner_item);
    }

    public static void loadSpinner(Context context, Spinner spinner, List<SpinnerObject> items, int selectedIndex, @LayoutRes int itemLayout) {
        ArrayAdapter<SpinnerObject> adapter = new ArrayAdapter<>(context, itemLayout, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // selectedIndex must be a valid position in items.
        spinner.setSelection(selectedIndex);
    }

    /**
     * Spinner that shows winners in green (SpinnerAdapter).
     */
    public static void loadCustomSpinner(Context context, Spinner spinner, List<SpinnerObject> items) {
        // Unlike loadSpinner, no selection is set, so the spinner shows whatever it selects by
        // default.
        SpinnerAdapter adapter = new SpinnerAdapter(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public static void loadStringSpinner(Activity activity, Spinner spinner, List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** Shows the picture at url; the placeholder while it loads, and where there is none or it can't be had. */
    public static void loadImage(Context context, ImageView view, String url) {
        // A null or empty url never reaches Picasso; the placeholder is shown at once.
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.drawable.ic_user);
            return;
        }
        // The same drawable is the placeholder while the download runs and the fallback when it
        // fails.
        Picasso.with(context).load(url).placeholder(R.drawable.ic_user).error(R.drawable.ic_user).into(view);
    }

    /**
     * Scales the bitmap so that its longer side is maxSize, keeping the aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Example: 800x400 with maxSize 400 gives ratio 2, so width 400 and height 200; a square
        // 300x300 takes the else branch and becomes 400x400, so small images are enlarged too.
        float ratio = (float) width / height;
        if (ratio > 1) {
            width = maxSize;
            // Math.max keeps a very wide image from reaching height 0: 1000x1 at maxSize 400 gives
            // 0.4, which rounds to 0 and is raised to 1.
            height = Math.max(1, Math.round(maxSize / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static String getMimeType(String filePath) {
        // The extension is taken from the end of the path; when there is none, null is returned
        // without a lookup.
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (TextUtils.isEmpty(extension)) return null;
        // MimeTypeMap keys are lowercase, so a path ending in .JPG is looked up as jpg and gives
        // image/jpeg.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    public static boolean isValidEmail(String email) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

package com.lanvivan.cricketscorer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lanvivan.cricketscorer.Activities.MainActivity;
import com.lanvivan.cricketscorer.FBModel.FBNotification;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import backend.Backend;

/** Runs the app as a user would: from the launcher, through its own clicks and intents, against stubs/backend. */
@RunWith(AppRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /** Logs in through the login screen and returns the screen that follows (NavActivity for a complete profile). */
    protected Activity loginAs(String id, String password) {
        Activity login = launch();
        type(login, R.id.txtUsername, id);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnSignin);
        return nextScreen(login);
    }

    /** The screen that the activity starts next (once the backend has answered), created and resumed. */
    protected <T extends Activity> T nextScreen(Activity from) {
        waitFor("the screen after " + from.getClass().getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return next(from);
    }

    /** A user registered, with a saved profile, through the routes the app uses; returns its token. */
    protected static String newUser(String fname, String phone, String password) throws Exception {
        JSONObject reg = new JSONObject().put("fname", fname).put("lname", "Player").put("phone", phone)
                .put("email", phone + "@mail.example").put("password", password).put("password_confirmation", password)
                .put("country", "India").put("zone", "Kerala").put("city", "Kochi").put("gender", "Male")
                .put("dob", "1990-01-01");
        JSONObject success = new JSONObject(api("POST", "register", reg.toString(), null)).getJSONObject("success");
        String token = success.getString("token");
        api("POST", "profiles/" + success.getLong("id"), "fname=" + fname + "&lname=Player&about=Batsman", token);
        return token;
    }

    /** A team of the token's user (India, Kerala, the city, pin 682001) created through the team route; returns its id. */
    protected static long newTeam(String token, String name, String city) throws Exception {
        String body = "teamname=" + URLEncoder.encode(name, "UTF-8") + "&country=India&state=Kerala&city="
                + URLEncoder.encode(city, "UTF-8") + "&pin=682001";
        return new JSONObject(api("POST", "team", body, token)).getLong("id");
    }

    /** Logs in on another phone: the app starts there with nobody signed in. */
    protected Activity loginOnNewPhone(String id, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0).edit().clear().commit();
        return loginAs(id, password);
    }

    /** The node at a path of the realtime database, read once (maps, Long, String...), or null. */
    protected Object node(String path) {
        return snapshot(path).getValue();
    }

    /** The notifications stored for the user under Notification/{userId}. */
    protected List<FBNotification> notifications(long userId) {
        List<FBNotification> list = new ArrayList<>();
        for (DataSnapshot child : snapshot("Notification/" + userId).getChildren()) list.add(child.getValue(FBNotification.class));
        return list;
    }

    private DataSnapshot snapshot(String path) {
        final DataSnapshot[] value = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** Calls a route of the backend replacement as the app does (JSON body, or a form when it has no '{'). */
    protected static String api(String method, String route, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/clients/turf/public/api/" + route).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Accept", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether the app asked for the route (the path after ".../api/", or its start), and only over HTTPS. */
    protected static boolean overHttps(String route) {
        boolean asked = false;
        for (String line : Backend.log()) {
            if (!line.contains("/api/" + route)) continue;
            if (!line.contains(" https://")) return false;
            asked = true;
        }
        return asked;
    }

    /** Starts MainActivity as the launcher intent does and returns the screen shown after the splash. */
    protected Activity launch() {
        return afterSplash(splash());
    }

    protected Activity splash() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected Activity afterSplash(Activity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    /** The activity that {@code from} started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // the system's permission requests are started too
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run, and its clock go on, until the condition holds (replies from the backend arrive on
     * Volley's threads; Picasso's threads wait on the clock).
     */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The code of the last OTP SMS that the backend "sent" to +91{@code phone}, or null. */
    protected static String otp(String phone) {
        String code = null;
        for (String line : Backend.log())
            if (line.startsWith("SMS to +91" + phone + ": ")) code = line.substring(line.length() - 6);
        return code;
    }

    /** The text of the newest Snackbar shown in the activity, or null. */
    protected String snackbar(Activity a) {
        return snackbarIn(a.getWindow().getDecorView());
    }

    private static String snackbarIn(View v) {
        String text = v.getId() == com.google.android.material.R.id.snackbar_text ? ((TextView) v).getText().toString() : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = snackbarIn(((ViewGroup) v).getChildAt(i));
            if (t != null) text = t;
        }
        return text;
    }

    /** Opens the date field's picker (a click on it) and sets the date (month from 0). */
    protected void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog on top. */
    protected void pressDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** The message of the dialog on top, or null. */
    protected String dialogMessage() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) return null;
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}

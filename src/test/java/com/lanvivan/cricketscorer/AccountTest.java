/*
 * Runs the account flows end to end against the backend whose data Store exposes: registration by
 * mobile number and OTP, registration after Google sign-in, typed and Facebook login, password
 * reset, profile editing, and the place suggestions loaded on first start. Each test drives the
 * real screens through the inherited helpers, then checks both what the screens show and what
 * Store holds afterwards. The private helpers at the end chain the steps the tests share, such as
 * opening registration, picking a gallery picture, saving a profile and answering a social sign-in
 * intent.
 */
package com.lanvivan.cricketscorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.goodiebag.pinview.Pinview;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lanvivan.cricketscorer.Activities.NavActivity;
import com.lanvivan.cricketscorer.Activities.RegActivity;
import com.lanvivan.cricketscorer.SubActivity.UserProfile;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.RealmDB;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.Store;

/** The account jobs: registration (mobile + OTP, social), login (typed, social), password reset, profile, places. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

    @Test
    public void registersWithMobileNumberOtpAndAvatar() throws Exception {
        // This user is only the referrer; its refCode is typed below, and referredBy of the new
        // account must equal its id.
        newUser("Ravi", "9100000101", "pw0101");
        Store.User referrer = Store.userByPhone("9100000101");
        Activity login = launch();
        Activity reg = openRegistration(login, R.id.btnSignUp);
        fillRegistration(reg, "Asha", "9100000102", "pw+0102", "pw+0102");
        ((Spinner) reg.findViewById(R.id.spnGender)).setSelection(1);
        type(reg, R.id.txtCountry, "Australia");
        type(reg, R.id.txtState, "Victoria");
        type(reg, R.id.txtCity, "Geelong");
        type(reg, R.id.txtPincode, "3220");
        type(reg, R.id.txtReferalCode, referrer.refCode);
        click(reg, R.id.btnGetOTP);
        // The OTP form appears only after the checks run by Get OTP have passed.
        waitFor("the OTP form", () -> reg.findViewById(R.id.layOTP).isShown());
        ((Pinview) reg.findViewById(R.id.txtOTP)).setValue(otp("9100000102"));
        click(reg, R.id.btnVerify);
        Activity profile = nextScreen(reg);
        assertEquals("Asha", text(profile, R.id.txtFName));
        assertEquals("9100000102", text(profile, R.id.txtMobNo));
        // This is the day set by fillRegistration, where pickDate's month index 4 is the fifth
        // month, shown again in the yyyy-MM-dd form.
        assertEquals("1995-05-05", text(profile, R.id.txtDOB));
        assertEquals("Female|Australia|Victoria|Geelong|3220", ((Spinner) profile.findViewById(R.id.spnGender)).getSelectedItem() + "|"
                + text(profile, R.id.txtCountry) + "|" + text(profile, R.id.txtState) + "|" + text(profile, R.id.txtCity) + "|" + text(profile, R.id.txtPincode));
        // The profile screen asks for an avatar before saving, so the upload runs with the
        // profile.
        pickPicture(profile);
        assertEquals(NavActivity.class, saveProfile(profile).getClass());
        Store.User u = Store.userByPhone("9100000102");
        assertEquals("Asha", u.fname);
        assertEquals("pw+0102", u.password);
        assertEquals(referrer.id, u.referredBy);
        assertEquals(1, u.isProfile);
        assertEquals("Geelong|Female", u.city + "|" + u.gender);
        // 0xFF is the first byte of a JPEG start-of-image marker, so the stored avatar is JPEG,
        // although pickPicture hands the app a PNG.
        assertEquals((byte) 0xFF, Store.images.get(u.image).bytes()[0]); // a JPEG
        // All three calls made during registration must have gone over HTTPS.
        assertTrue(overHttps("register") && overHttps("checknumberexists") && overHttps("checkref"));
    }

    @Test
    public void registrationMistakesShowTheirMessages() throws Exception {
        newUser("Taken", "9100000111", "pw0111");
        Activity reg = openRegistration(launch(), R.id.btnSignUp);
        // With every field empty, the first-name check is the one that reports.
        click(reg, R.id.btnGetOTP);
        assertEquals("Enter First Name", error(reg, R.id.txtFName));
        fillRegistration(reg, "Bala", "9100000111", "pw0112", "other");
        click(reg, R.id.btnGetOTP);
        waitFor("differing passwords", () -> "Password does not match...".equals(snackbar(reg)));
        type(reg, R.id.txtConfirmPassword, "pw0112");
        click(reg, R.id.btnGetOTP);
        // This number belongs to the user created at the start of the test.
        waitFor("a taken number", () -> "This mobile number is already registered.".equals(dialogMessage()));
        type(reg, R.id.txtMobile, "9100000112");
        type(reg, R.id.txtReferalCode, "NOCODE");
        click(reg, R.id.btnGetOTP);
        waitFor("an unknown code", () -> "Referal not Found.".equals(error(reg, R.id.txtReferalCode)));
        // Clearing the code lets the request go on, so an empty referral code is accepted.
        type(reg, R.id.txtReferalCode, "");
        click(reg, R.id.btnGetOTP);
        waitFor("the OTP form", () -> reg.findViewById(R.id.layOTP).isShown());
        ((Pinview) reg.findViewById(R.id.txtOTP)).setValue(wrongOtp("9100000112"));
        click(reg, R.id.btnVerify);
        waitFor("a wrong OTP", () -> "OTP Mismatch".equals(snackbar(reg)));
        // A wrong OTP creates no account.
        assertNull(Store.userByPhone("9100000112"));
        newUser("Quick", "9100000112", "pw0113");   // the number is taken meanwhile
        ((Pinview) reg.findViewById(R.id.txtOTP)).setValue(otp("9100000112"));
        click(reg, R.id.btnVerify);
        // The server's message is shown as it comes, trailing line break included.
        waitFor("the taken number", () -> "The phone has already been taken.\n".equals(dialogMessage()));
    }

    @Test
    public void registersAfterGoogleSignIn() throws Exception {
        Activity login = launch();
        click(login, R.id.txtRegister);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGSignUp).performClick();
        Activity reg = signIn(login, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-201")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gita").putExtra(GoogleSignIn.EXTRA_EMAIL, "gita@gmail.example"));
        assertEquals(RegActivity.class, reg.getClass());
        assertEquals("Gita", text(reg, R.id.txtFName));
        assertEquals("gita@gmail.example", text(reg, R.id.txtEmail));
        assertFalse(reg.findViewById(R.id.txtPassword).isShown());
        type(reg, R.id.txtMobile, "9100000201");
        // Month index 0 is the first month, since pickDate's month is zero-based.
        pickDate(reg, R.id.txtDOB, 1990, 0, 2);
        click(reg, R.id.btnGetOTP);
        Activity profile = nextScreen(reg);
        fillPlace(profile);
        assertEquals(NavActivity.class, saveProfile(profile).getClass());
        Store.User u = Store.userBySocialId("g-201");
        assertEquals("9100000201", u.phone);
        assertEquals("gita@gmail.example", u.email);
        assertEquals(1, u.isProfile);
        // No OTP was recorded for this number, so the Google path skipped the SMS check.
        assertNull(otp("9100000201"));
    }

    @Test
    public void logsInWithTypedMobileOrEmail() throws Exception {
        newUser("Kiran", "9100000301", "pw0301");
        Activity login = launch();
        type(login, R.id.txtUsername, "9100000301");
        type(login, R.id.txtPassword, "wrong");
        click(login, R.id.btnSignin);
        waitFor("the server's answer", () -> "Invalid mobile number/e-mail or password.".equals(snackbar(login)));
        // No screen is started after a failed login.
        assertNull(shadowOf(login).peekNextStartedActivity());
        // After four seconds of idle main looper the snackbar is gone, so it shows for no longer
        // than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(snackbar(login));
        type(login, R.id.txtUsername, "9000000001");    // an unknown id typed as its own password: no "success"
        type(login, R.id.txtPassword, "9000000001");
        click(login, R.id.btnSignin);
        waitFor("the login error", () -> "Invalid mobile number/e-mail or password.".equals(snackbar(login)));
        assertNull(shadowOf(login).peekNextStartedActivity());
        type(login, R.id.txtUsername, "9100000301@mail.example");
        type(login, R.id.txtPassword, "pw0301");
        click(login, R.id.btnSignin);
        Activity nav = nextScreen(login);
        assertEquals(NavActivity.class, nav.getClass());
        // The token saved on the device must belong to the user who logged in.
        assertEquals("9100000301", Store.userOfToken(PreferenceUtils.getAccessToken(nav)).phone);
        assertTrue(overHttps("slogin"));
    }

    @Test
    public void logsInWithFacebook() throws Exception {
        socialUser("fb-401", "Farah", true);
        socialUser("fb-402", "Faiz", false);
        Activity login = launch();
        Activity nav = facebook(login, "fb-401", "Farah");
        assertEquals(NavActivity.class, nav.getClass());
        assertEquals("fb-401", Store.userOfToken(PreferenceUtils.getAccessToken(nav)).socialId);
        Activity profile = facebook(login, "fb-402", "Faiz");
        assertEquals(UserProfile.class, profile.getClass());
        assertEquals("Faiz", text(profile, R.id.txtFName));
        Activity reg = facebook(login, "fb-403", "Fiona");
        assertEquals(RegActivity.class, reg.getClass());
        assertEquals("Fiona", text(reg, R.id.txtFName));
        // The last name and e-mail come from the values the facebook helper puts in the sign-in
        // reply.
        assertEquals("Social", text(reg, R.id.txtLName));
        assertEquals("fb-403@fb.example", text(reg, R.id.txtEmail));
        // Facebook sign-in of an unknown account only fills the form and creates no user.
        assertNull(Store.userBySocialId("fb-403"));
    }

    @Test
    public void resetsForgottenPassword() throws Exception {
        newUser("Meera", "9100000501", "old0501");
        // A reset request with no verified OTP before it must leave the password as it was.
        api("POST", "forget/9100000501", "password=mine0501", null);     // a reset that proves no OTP
        assertEquals("old0501", Store.userByPhone("9100000501").password);
        Activity login = launch();
        click(login, R.id.txtForgot);
        Activity forgot = next(login);
        type(forgot, R.id.txtMobile, "9100000599");
        click(forgot, R.id.btnGetOTP);
        waitFor("an unknown number", () -> "This mobile number is not registered.".equals(dialogMessage()));
        type(forgot, R.id.txtMobile, "9100000501");
        click(forgot, R.id.btnGetOTP);
        // The OTP subtitle shows the number the code was sent to, so its last digits appear.
        waitFor("the OTP", () -> text(forgot, R.id.lblOTPSub).contains("0501"));
        ((Pinview) forgot.findViewById(R.id.txtOTP)).setValue(wrongOtp("9100000501"));
        click(forgot, R.id.btnVerify);
        waitFor("a wrong OTP", () -> "OTP Mismatch".equals(snackbar(forgot)));
        ((Pinview) forgot.findViewById(R.id.txtOTP)).setValue(otp("9100000501"));
        click(forgot, R.id.btnVerify);
        waitFor("the new password form", () -> forgot.findViewById(R.id.layPassword).isShown());
        type(forgot, R.id.txtPassword, "new0501");
        type(forgot, R.id.txtConfirmPassword, "other");
        click(forgot, R.id.btnUpdate);
        waitFor("differing passwords", () -> "Password does not match...".equals(snackbar(forgot)));
        type(forgot, R.id.txtConfirmPassword, "new0501");
        click(forgot, R.id.btnUpdate);
        // Saving the new password finishes the reset screen, which returns to login.
        waitFor("the return to login", forgot::isFinishing);
        assertEquals("new0501", Store.userByPhone("9100000501").password);
        // Both the reset call and the check call must have gone over HTTPS.
        assertTrue(overHttps("forget/9100000501") && overHttps("checkfor/"));
        type(login, R.id.txtUsername, "9100000501");
        type(login, R.id.txtPassword, "old0501");
        click(login, R.id.btnSignin);
        // After the reset the old password no longer signs in.
        waitFor("the old password refused", () -> "Invalid mobile number/e-mail or password.".equals(snackbar(login)));
        type(login, R.id.txtPassword, "new0501");
        click(login, R.id.btnSignin);
        assertEquals(NavActivity.class, nextScreen(login).getClass());
    }

    @Test
    public void editsOwnProfile() throws Exception {
        newUser("Neha", "9100000601", "pw0601");
        Activity nav = loginAs("9100000601", "pw0601");
        Activity profile = openProfile(nav);
        assertEquals("Neha", text(profile, R.id.txtFName));
        // State and e-mail come from the user that newUser created.
        assertEquals("Kerala", text(profile, R.id.txtState));
        assertEquals("9100000601@mail.example", text(profile, R.id.txtEmailId));
        type(profile, R.id.txtPincode, "682002");
        type(profile, R.id.txtFName, "");
        click(profile, R.id.btnSubmit);
        // Submitting with an empty first name shows a dialog listing the missing field and saves
        // nothing.
        assertEquals("First Name\n", dialogMessage());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        type(profile, R.id.txtFName, "Nehal");
        ((CheckBox) profile.findViewById(R.id.chkWicketKeeper)).setChecked(true);
        pickPicture(profile);
        Activity back = saveProfile(profile);
        Store.User u = Store.userByPhone("9100000601");
        assertEquals("Nehal", u.fname);
        assertEquals(1, u.wicketkeeper);
        // The uploaded avatar is stored under the uploads/avatars/ path.
        assertTrue(u.image.startsWith("uploads/avatars/"));
        // The backend log records the profile POST for this user id and its 200 reply.
        assertTrue(Backend.log().contains("POST https://api.example/clients/turf/public/api/profile/" + u.id + " -> 200"));
        assertTrue(overHttps("profile"));
        Activity again = openProfile(back);
        assertEquals("Nehal", text(again, R.id.txtFName));
        assertEquals("682002", text(again, R.id.txtPincode));
        assertTrue(((CheckBox) again.findViewById(R.id.chkWicketKeeper)).isChecked());
        ImageView img = again.findViewById(R.id.imgUser);
        waitFor("the avatar", () -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 400);
        // The avatar is downloaded by its stored path from the public base of the same host.
        assertTrue(Backend.log().contains("GET http://api.example/clients/turf/public/" + u.image + " -> 200"));
    }

    @Test
    public void firstStartLoadsPlacesThatTheProfileFormSuggests() throws Exception {
        // The account made through the API has no profile yet, so login leads to UserProfile.
        api("POST", "register", new JSONObject().put("fname", "Om").put("phone", "9100000701")
                .put("password", "pw0701").toString(), null);
        Activity login = launch();
        // The first start fills all three place tables and sets the three flags in
        // PreferenceUtils.
        waitFor("the places", () -> PreferenceUtils.isCountry(login) && PreferenceUtils.isState(login) && PreferenceUtils.isCity(login));
        assertEquals(Arrays.asList("India", "Australia", "United Kingdom"), RealmDB.getCountries());
        type(login, R.id.txtUsername, "9100000701");
        type(login, R.id.txtPassword, "pw0701");
        click(login, R.id.btnSignin);
        Activity profile = nextScreen(login);
        assertEquals(UserProfile.class, profile.getClass());
        AutoCompleteTextView country = profile.findViewById(R.id.txtCountry);
        AutoCompleteTextView state = profile.findViewById(R.id.txtState);
        AutoCompleteTextView city = profile.findViewById(R.id.txtCity);
        assertEquals(Arrays.asList("India", "Australia", "United Kingdom"), items(country));
        pick(country, "Australia");
        // Choosing a country narrows the state suggestions to that country, and choosing a state
        // narrows the city suggestions the same way.
        assertEquals(Arrays.asList("New South Wales", "Victoria"), items(state));
        pick(state, "Victoria");
        assertEquals(Arrays.asList("Melbourne", "Geelong"), items(city));
    }

    /**
     * txtRegister opens a dialog of sign-up choices; button picks one, and the screen it starts is
     * returned.
     */
    private Activity openRegistration(Activity login, int button) {
        click(login, R.id.txtRegister);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return next(login);
    }

    private void fillRegistration(Activity reg, String fname, String phone, String password, String confirm) {
        type(reg, R.id.txtFName, fname);
        type(reg, R.id.txtLName, "Player");
        // The e-mail is built from the lowercased first name, so each test needs its own first
        // name.
        type(reg, R.id.txtEmail, fname.toLowerCase() + "@mail.example");
        type(reg, R.id.txtMobile, phone);
        type(reg, R.id.txtPassword, password);
        type(reg, R.id.txtConfirmPassword, confirm);
        pickDate(reg, R.id.txtDOB, 1995, 4, 5);
    }

    private void fillPlace(Activity profile) {
        type(profile, R.id.txtCountry, "India");
        type(profile, R.id.txtState, "Kerala");
        type(profile, R.id.txtCity, "Kochi");
        type(profile, R.id.txtPincode, "682001");
    }

    /** Taps the picture, chooses "Gallery" and picks a photo there (a content Uri the device's media store serves). */
    private void pickPicture(Activity profile) throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(profile.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        click(profile, R.id.imgUser);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        BufferedImage photo = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(photo, "png", png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(400, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.imgUser)).getDrawable()).getBitmap().getWidth());
    }

    private Activity saveProfile(Activity profile) {
        // Waits for the success dialog, closes it with OK and returns the screen started next.
        click(profile, R.id.btnSubmit);
        waitFor("the saved message", () -> "Profile saved successfully.".equals(dialogMessage()));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        return next(profile);
    }

    private Activity openProfile(Activity nav) {
        shadowOf(nav).clickMenuItem(R.id.mnu_profile);
        Activity profile = next(nav);
        // The date of birth is filled only once the profile has come back from the server.
        waitFor("the profile", () -> !text(profile, R.id.txtDOB).isEmpty());
        return profile;
    }

    /** Answers the sign-in intent that the login screen started with the account in data. */
    private Activity signIn(Activity login, Intent data) {
        // The login screen has started a sign-in activity for a result; answering it with
        // RESULT_OK and data finishes the sign-in.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, data);
        return nextScreen(login);
    }

    private Activity facebook(Activity login, String id, String name) {
        click(login, R.id.btnFSignin);
        return signIn(login, new Intent().putExtra(LoginManager.EXTRA_ID, id).putExtra(LoginManager.EXTRA_EMAIL, id + "@fb.example")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, name).putExtra(LoginManager.EXTRA_LAST_NAME, "Social"));
    }

    private static void socialUser(String id, String name, boolean withProfile) throws Exception {
        // The id and token come from the success object in the sregister reply.
        JSONObject s = new JSONObject(api("POST", "sregister", new JSONObject().put("fname", name).put("social_id", id)
                .put("email", id + "@fb.example").toString(), null)).getJSONObject("success");
        // With a profile, the profile call is authorised with the new account's own token.
        if (withProfile) api("POST", "profiles/" + s.getLong("id"), "fname=" + name, s.getString("token"));
    }

    /** The code that the backend sent, with its last digit changed. */
    private static String wrongOtp(String phone) {
        // The code is taken to have six digits; the last one becomes 1 if it is 0, otherwise 0, so
        // the result always differs: 123450 gives 123451 and 123456 gives 123450.
        String code = otp(phone);
        return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        // null when the field shows no error.
        return e == null ? null : e.toString();
    }

    private static List<String> items(AutoCompleteTextView field) {
        List<String> items = new ArrayList<>();
        ListAdapter a = field.getAdapter();
        // A field without an adapter gives an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) items.add(a.getItem(i).toString());
        return items;
    }

    /** Chooses a suggestion of the field, as a tap on it in the drop-down does. */
    private static void pick(AutoCompleteTextView field, String item) {
        field.setText(item);
        // The item's position is that of the same text in the current suggestions, or -1 when it
        // is not among them.
        field.getOnItemClickListener().onItemClick(null, field, items(field).indexOf(item), 0);
    }
}

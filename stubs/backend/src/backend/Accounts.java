// Part of the stand-in for the app's servers: accounts (login, registration, password reset, player profiles).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public final class Accounts {
    /** Other areas add the parts they own (batting, bowling, matches, awards...) to the profile/{userId} reply. */
    public static final List<BiConsumer<Store.User, Map<String, Object>>> PROFILE_PARTS = new ArrayList<>();

    private Accounts() {}

    static void register() {
        Backend.route("POST", "slogin", false, Accounts::login);
        Backend.route("POST", "register", false, r -> register(r, false));
        Backend.route("POST", "sregister", false, r -> register(r, true));
        Backend.route("POST", "checknumberexists", false, Accounts::checkNumber);
        Backend.route("POST", "checkref", false, r -> Store.userByRefCode(r.param("ref")) == null
                ? Reply.of(200, "failed", "Referral code not found.") : Reply.of(200, "Success", "Referral code found."));
        Backend.route("GET", "checkfor", false, r -> Store.userByPhone(r.arg(0)) == null
                ? Reply.of(200, "failed", "This mobile number is not registered.") : Reply.of(200, "Success", "Mobile number found."));
        Backend.route("POST", "forget", false, Accounts::forget);
        Backend.route("GET", "profile", true, Accounts::profile);
        Backend.route("POST", "profile", true, Accounts::saveProfile);
        Backend.route("POST", "profiles", true, Accounts::saveProfile);
    }

    /** The signed-in user as the app's Success model reads it, with a new token. */
    public static Map<String, Object> success(Store.User u) {
        return Reply.map("id", u.id, "name", u.fname, "lname", u.lname, "phone", u.phone, "email", u.email,
                "token", Store.newToken(u), "img_url", u.image, "ref_code", u.refCode, "isProfile", u.isProfile, "dob", u.dob);
    }

    /** Social login (social id sent as id and password) or login with a mobile number / e-mail and password. */
    private static Reply login(Req r) {
        String id = first(r.param("social_id"), r.param("phone"), r.param("email"));
        String pass = first(r.param("password"));
        Store.User u = Store.userBySocialId(id);
        if (u != null && (pass.equals(id) || pass.equals(u.password))) return Reply.ok(Reply.map("success", success(u)));
        if (u == null) u = Store.userByPhone(id) != null ? Store.userByPhone(id) : Store.userByEmail(id);
        if (u != null && !u.password.isEmpty() && u.password.equals(pass)) return Reply.ok(Reply.map("success", success(u)));
        // an unknown social id: no "success", so the app goes on to registration
        if (u == null && !id.isEmpty() && pass.equals(id)) return Reply.ok(Reply.map());
        return Reply.of(401, "message", "Invalid mobile number/e-mail or password.");
    }

    private static Reply register(Req r, boolean social) {
        String phone = first(r.param("phone")), email = first(r.param("email")), ref = first(r.param("access_code"));
        String socialId = first(r.param("social_id"));
        String refError = "", phoneError = "", emailError = "";
        Store.User referrer = Store.userByRefCode(ref);
        if (!ref.isEmpty() && referrer == null) refError = "The selected access code is invalid.";
        if (phone.isEmpty() && !social) phoneError = "The phone field is required.";
        if (Store.userByPhone(phone) != null) phoneError = "The phone has already been taken.";
        if (Store.userByEmail(email) != null) emailError = "The email has already been taken.";
        if (social && socialId.isEmpty()) return Reply.of(422, "message", "The social id field is required.",
                "errors", Reply.map("social_id", List.of("The social id field is required.")));
        if (!(refError + phoneError + emailError).isEmpty()) {
            // only the fields that have an error
            Map<String, Object> errors = Reply.map();
            if (!refError.isEmpty()) errors.put("access_code", List.of(refError));
            if (!phoneError.isEmpty()) errors.put("phone", List.of(phoneError));
            if (!emailError.isEmpty()) errors.put("email", List.of(emailError));
            return Reply.of(422, "message", "The given data was invalid.", "errors", errors);
        }
        Store.User u = Store.newUser();
        u.fname = first(r.param("fname"));
        u.lname = first(r.param("lname"));
        u.phone = phone;
        u.email = email;
        u.password = first(r.param("password"));
        u.socialId = social ? socialId : "";
        u.city = first(r.param("city"));
        u.pincode = first(r.param("pincode"));
        u.country = first(r.param("country"));
        u.zone = first(r.param("zone"));
        u.gender = first(r.param("gender"));
        u.dob = first(r.param("dob"));
        u.referredBy = referrer == null ? 0 : referrer.id;
        return Reply.ok(Reply.map("success", success(u)));
    }

    private static Reply checkNumber(Req r) {
        if (Store.userByPhone(r.param("phone")) != null) return Reply.of(200, "result", "This mobile number is already registered.");
        if (Store.userByEmail(r.param("email")) != null) return Reply.of(200, "result", "This e-mail id is already registered.");
        return Reply.ok(Reply.map());
    }

    private static Reply forget(Req r) {
        Store.User u = Store.userByPhone(r.arg(0));
        if (u == null) return Reply.of(200, "failed", "This mobile number is not registered.");
        Store.Otp otp = ThirdParty.verified.remove(first(r.param("session_id")));
        if (otp == null || !otp.code().equals(r.param("otp")) || !Store.phoneKey(otp.phone()).equals(Store.phoneKey(r.arg(0))))
            return Reply.of(200, "failed", "The OTP for this mobile number is not verified.");
        u.password = first(r.param("password"));
        return Reply.of(200, "Success", "Password changed successfully.");
    }

    private static Reply profile(Req r) {
        Store.User u = user(r.arg(0));
        if (u == null) return Reply.of(404, "message", "User not found.");
        Map<String, Object> info = Reply.map("dob", u.dob, "gender", u.gender, "batsman", u.batsman, "bowler", u.bowler,
                "about", u.about, "wicketkeeper", u.wicketkeeper, "allrounder", u.allrounder, "country", u.country,
                "zone", u.zone, "pincode", u.pincode, "city", u.city);
        Map<String, Object> p = Reply.map("id", u.id, "fname", u.fname, "lname", u.lname, "total_rewards", u.rewards,
                "img_url", u.image, "info", info, "batting", Reply.map(), "bowling", Reply.map(),
                "awards", List.of(), "matches", List.of(), "tournaments", List.of());
        for (BiConsumer<Store.User, Map<String, Object>> part : PROFILE_PARTS) part.accept(u, p);
        return Reply.ok(p);
    }

    /** Multipart text parts of UserProfile plus an optional "avatar" image; marks the profile complete. */
    private static Reply saveProfile(Req r) {
        Store.User u = user(r.arg(0));
        if (u == null) return Reply.of(404, "message", "User not found.");
        if (u != r.user) return Reply.of(403, "message", "This action is unauthorized.");
        u.fname = r.form.getOrDefault("fname", u.fname);
        u.lname = r.form.getOrDefault("lname", u.lname);
        u.batsman = r.form.getOrDefault("batsman", u.batsman);
        u.bowler = r.form.getOrDefault("bowler", u.bowler);
        u.about = r.form.getOrDefault("about", u.about);
        u.city = r.form.getOrDefault("city", u.city);
        u.pincode = r.form.getOrDefault("pincode", u.pincode);
        u.country = r.form.getOrDefault("country", u.country);
        u.zone = r.form.getOrDefault("zone", u.zone);
        u.gender = r.form.getOrDefault("gender", u.gender);
        u.dob = r.form.getOrDefault("dob", u.dob);
        u.wicketkeeper = "1".equals(r.form.get("wicketkeeper")) ? 1 : 0;
        u.allrounder = "1".equals(r.form.get("allrounder")) ? 1 : 0;
        if (r.files.containsKey("avatar")) u.image = Store.saveImage("avatars", r.files.get("avatar"));
        u.isProfile = 1;
        return Reply.of(200, "Success", "Profile saved successfully.", "ref_code", u.refCode, "img url", u.image);
    }

    private static Store.User user(String id) {
        return id != null && id.matches("\\d+") ? Store.users.get(Long.parseLong(id)) : null;
    }

    /** The first non-empty text, else "". */
    private static String first(String... s) {
        for (String x : s) if (x != null && !x.isEmpty()) return x;
        return "";
    }
}

// Part of the stand-in for the app's servers: the shared in-memory data (users, tokens, images, OTP sessions).
// Every route runs while holding the lock of Store.class, so plain collections are enough.
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Store {
    public static final SecureRandom RANDOM = new SecureRandom();

    public static final class User {
        public long id;
        public String fname = "", lname = "", email = "", phone = "", password = "", socialId = "";
        public String city = "", pincode = "", country = "", zone = "", gender = "", dob = "";
        public String batsman = "", bowler = "", about = "";
        public int wicketkeeper, allrounder;
        public int isProfile;
        /** Relative image path (see images), "" when none. */
        public String image = "";
        public String refCode = "";
        public long referredBy;
        public int rewards;
    }

    public record Image(byte[] bytes, String type) {}

    public record Otp(String phone, String code) {}

    public static final Map<Long, User> users = new LinkedHashMap<>();
    public static final Map<String, Long> tokens = new HashMap<>();
    /** Uploaded files by relative path ("uploads/<folder>/<n>.<ext>"), served under any ".../public/<path>". */
    public static final Map<String, Image> images = new HashMap<>();
    /** 2factor.in sessions by session id. */
    public static final Map<String, Otp> otps = new HashMap<>();
    private static long lastUserId, lastImage;

    private Store() {}

    public static User newUser() {
        User u = new User();
        u.id = ++lastUserId;
        do {
            u.refCode = randomText("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        } while (userByRefCode(u.refCode) != null);
        users.put(u.id, u);
        return u;
    }

    public static String newToken(User u) {
        String t = randomText("0123456789abcdef", 40);
        tokens.put(t, u.id);
        return t;
    }

    public static User userOfToken(String token) {
        synchronized (Store.class) {
            Long id = tokens.get(token);
            return id == null ? null : users.get(id);
        }
    }

    /** Keeps an uploaded file and returns its relative path. */
    public static String saveImage(String folder, Req.Part part) {
        String name = part.fileName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
        String path = "uploads/" + folder + "/" + (++lastImage) + "." + ext;
        images.put(path, new Image(part.bytes(), part.type()));
        return path;
    }

    /** Digits only, without India's country code: "+91 98470 12345" and "9847012345" are one number. */
    public static String phoneKey(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return d.length() > 10 && d.startsWith("91") ? d.substring(2) : d;
    }

    public static User userByPhone(String phone) {
        String k = phoneKey(phone);
        return k.isEmpty() ? null : find(u -> phoneKey(u.phone).equals(k));
    }

    public static User userByEmail(String email) {
        return email == null || email.isBlank() ? null : find(u -> u.email.equalsIgnoreCase(email.trim()));
    }

    public static User userBySocialId(String id) {
        return id == null || id.isEmpty() ? null : find(u -> u.socialId.equals(id));
    }

    public static User userByRefCode(String code) {
        return code == null || code.isBlank() ? null : find(u -> u.refCode.equalsIgnoreCase(code.trim()));
    }

    private static User find(java.util.function.Predicate<User> p) {
        return users.values().stream().filter(p).findFirst().orElse(null);
    }

    private static String randomText(String chars, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return b.toString();
    }
}

// Part of the stand-in for the app's servers: the SMS-OTP service (2factor.in) and the countries/states/cities
// files (raw.githubusercontent.com), the latter read from stubs/backend/data (or -Dbackend.data=<folder>).
package backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class ThirdParty {
    static final String DATA_PATH = "/example-user/Countries-States-Cities-database/master/";
    /** Verified sessions by session id, until a password reset uses its proof (Accounts.forget). */
    static final Map<String, Store.Otp> verified = new HashMap<>();

    private ThirdParty() {}

    /** GET /API/V1/{key}/SMS/{phone}/AUTOGEN and GET /API/V1/{key}/SMS/VERIFY/{session}/{otp}. */
    static Reply twoFactor(Req req, String[] seg) {
        if (seg.length == 4 && seg[1].equals("SMS") && seg[3].equals("AUTOGEN")) {
            String session = UUID.randomUUID().toString();
            String code = String.format("%06d", Store.RANDOM.nextInt(1_000_000));
            Store.otps.put(session, new Store.Otp(seg[2], code));
            Backend.log("SMS to " + seg[2] + ": " + code);
            return Reply.of(200, "Status", "Success", "Details", session);
        }
        if (seg.length == 5 && seg[1].equals("SMS") && seg[2].equals("VERIFY")) {
            Store.Otp otp = Store.otps.get(seg[3]);
            if (otp == null) return Reply.of(400, "Status", "Error", "Details", "Invalid Session");
            if (!otp.code().equals(seg[4])) return Reply.of(400, "Status", "Error", "Details", "OTP Mismatch");
            verified.put(seg[3], Store.otps.remove(seg[3]));
            return Reply.of(200, "Status", "Success", "Details", "OTP Matched");
        }
        return Reply.of(400, "Status", "Error", "Details", "Invalid Request");
    }

    /** GET .../master/{countries,states,cities}.json */
    static Reply data(String name) throws Exception {
        if (!name.matches("(countries|states|cities)\\.json")) return Reply.of(404, "message", "Not found");
        Path file = Path.of(System.getProperty("backend.data", "stubs/backend/data"), name);
        return Reply.raw(Files.readAllBytes(file), "application/json; charset=utf-8");
    }
}

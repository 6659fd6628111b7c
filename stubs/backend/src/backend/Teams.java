// Part of the stand-in for the app's servers: teams (users to pick, create/edit, players, invitations accepted).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Teams {
    public static final class Team {
        public long id, ownerId;
        public String name = "", city = "", state = "", country = "", pin = "", image = "";
        /** User ids of the players; the owner is one from the team's creation. */
        public final List<Long> players = new ArrayList<>();
    }

    public static final Map<Long, Team> teams = new LinkedHashMap<>();
    private static long lastId;

    private Teams() {}

    static void register() {
        Backend.route("GET", "showusers", false, r -> Reply.ok(Store.users.values().stream().map(Teams::player).toList()));
        Backend.route("POST", "team", true, Teams::save);
        Backend.route("GET", "team", true, r -> {
            long me = id(r.arg(0));
            return Reply.ok(Reply.map("my_teams", teams.values().stream().filter(t -> t.ownerId == me).map(t -> view(t, false)).toList(),
                    "other_teams", teams.values().stream().filter(t -> t.ownerId != me).map(t -> view(t, false)).toList()));
        });
        Backend.route("GET", "loadplayers", true, r -> {
            Team t = teams.get(id(r.arg(0)));
            return t == null ? Reply.of(404, "message", "Team not found.") : Reply.ok(view(t, true));
        });
        Backend.route("GET", "removeplayer", true, Teams::remove);
        Backend.route("POST", "py", true, Teams::join);
        Backend.route("GET", "seeavail", true, r -> Matches.matches.values().stream().anyMatch(m -> m.date.equals(r.arg(0))
                && (m.team1 == id(r.arg(1)) || m.team2 == id(r.arg(1))))
                ? Reply.of(200, "Rejected", "This team already has a match on that day.") : Reply.of(200, "Success", "The team is available."));
    }

    /** Multipart create (team) or edit (team/{teamId}, owner only); text parts left out keep their values. */
    private static Reply save(Req r) {
        Team t = r.arg(0) == null ? new Team() : teams.get(id(r.arg(0)));
        if (t == null) return Reply.of(200, "Rejected", "Team not found.");
        if (t.id != 0 && t.ownerId != r.user.id) return Reply.of(200, "Rejected", "Only the team's owner can edit it.");
        String name = r.form.getOrDefault("teamname", t.name).trim();
        if (name.isEmpty()) return Reply.of(200, "Rejected", "The team name is required.");
        t.name = name;
        t.country = r.form.getOrDefault("country", t.country);
        t.state = r.form.getOrDefault("state", t.state);
        t.city = r.form.getOrDefault("city", t.city);
        t.pin = r.form.getOrDefault("pin", t.pin);
        if (r.files.containsKey("image")) t.image = Store.saveImage("teams", r.files.get("image"));
        if (t.id == 0) {
            t.id = ++lastId;
            t.ownerId = r.user.id;
            t.players.add(r.user.id);
            teams.put(t.id, t);
            return Reply.of(200, "Success", "Team created successfully.", "id", t.id);
        }
        return Reply.of(200, "Success", "Team updated successfully.", "id", t.id);
    }

    private static Reply remove(Req r) {
        Team t = teams.get(id(r.arg(0)));
        long player = id(r.arg(1));
        if (t == null) return Reply.of(200, "failed", "Team not found.");
        if (t.ownerId != r.user.id) return Reply.of(200, "failed", "Only the team's owner can remove players.");
        if (player == t.ownerId) return Reply.of(200, "failed", "The owner cannot be removed from the team.");
        if (!t.players.remove(player)) return Reply.of(200, "failed", "This player is not in the team.");
        return Reply.of(200, "Success", "Player removed from the team.");
    }

    /** A team invitation accepted by the invited user (players_id = the token's user). */
    private static Reply join(Req r) {
        Team t = teams.get(id(r.arg(0)));
        long player = id(r.param("players_id"));
        if (t == null) return Reply.of(200, "Rejected", "Team not found.");
        if (player != r.user.id) return Reply.of(200, "Rejected", "Only the invited player can accept this invitation.");
        if (t.players.contains(player)) return Reply.of(200, "failed", " " + t.name + ".");
        t.players.add(player);
        return Reply.of(200, "Success", "You joined the team " + t.name + ".");
    }

    /** ViewTeam: the team with its owner, and its players when asked. */
    static Map<String, Object> view(Team t, boolean withPlayers) {
        Map<String, Object> v = Reply.map("id", t.id, "teamname", t.name, "owner_id", t.ownerId, "user_id", t.ownerId,
                "user_name", name(Store.users.get(t.ownerId)), "city", t.city, "state", t.state, "country", t.country,
                "pin", t.pin, "image", t.image);
        if (withPlayers) v.put("players", t.players.stream().map(Store.users::get).map(Teams::player).toList());
        return v;
    }

    /** SearchPlayer: a user row (id = user id) with its one player_details entry (id = user_id = the user's id). */
    static Map<String, Object> player(Store.User u) {
        return Reply.map("id", u.id, "name", name(u), "location", u.city, "img_url", u.image, "mobile", u.phone,
                "email", u.email, "player_details", List.of(Reply.map("id", u.id, "user_id", u.id, "about", u.about,
                        "city", u.city, "zone", u.zone, "country", u.country, "img_url", u.image)));
    }

    static String name(Store.User u) {
        return u == null ? "" : (u.fname + " " + u.lname).trim();
    }

    /** True when the user owns or plays in the team. */
    static boolean member(long teamId, long userId) {
        Team t = teams.get(teamId);
        return t != null && (t.ownerId == userId || t.players.contains(userId));
    }

    /** A numeric id from text; 0 when absent or not a number. */
    static long id(String s) {
        return s != null && s.matches("\\d{1,18}") ? Long.parseLong(s) : 0;
    }
}

// Part of the stand-in for the app's servers: tournaments (create, teams joining, groups, lists, matches).
package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Tournaments {
    /** Text fields are named as the SaveTour keys the app sends. */
    public static final class Tour {
        public long id, ownerId;
        public String name, startingdate, endingdate, noofteams, noofgroups, tourtype, amount, dresscode, loc;
        /** Team ids invited at creation; those that accepted (maketourlive). */
        public List<Long> invited = new ArrayList<>(), accepted = new ArrayList<>();
    }

    public static final class Group {
        public long id, tourId;
        public String name = "";
        public List<Long> teams = new ArrayList<>();
    }

    public static final Map<Long, Tour> tours = new LinkedHashMap<>();
    public static final Map<Long, Group> groups = new LinkedHashMap<>();
    private static long lastTour, lastGroup;

    private Tournaments() {}

    static void register() {
        Backend.route("POST", "organize/tournament", true, Tournaments::organize);
        Backend.route("POST", "maketourlive", true, Tournaments::join);
        Backend.route("GET", "listteamsaccepted", true, r -> find(r, t -> Reply.ok(t.accepted.stream()
                .map(id -> Teams.view(Teams.teams.get(id), false)).toList())));
        Backend.route("GET", "listtour", true, r -> find(r, t -> Reply.ok(view(t))));
        Backend.route("GET", "tourgroups", true, r -> find(r, t -> Reply.ok(Reply.map("groups", groups.values().stream()
                .filter(g -> g.tourId == t.id).map(Tournaments::view).toList()))));
        Backend.route("POST", "creategroups", true, r -> saveGroup(r, null));
        Backend.route("POST", "editgroups", true, r -> groups.containsKey(Teams.id(r.arg(0)))
                ? saveGroup(r, groups.get(Teams.id(r.arg(0)))) : Reply.of(200, "Rejected", "Group not found."));
        Backend.route("POST", "updategroup", true, Tournaments::setTeams);
        Backend.route("GET", "usertours", true, r -> {
            long me = Teams.id(r.arg(0));
            return Reply.ok(tours.values().stream().filter(t -> t.ownerId == me || t.accepted.stream().anyMatch(id -> Teams.member(id, me)))
                    .map(Tournaments::view).toList());
        });
        Backend.route("GET", "tourmatches", true, r -> find(r, t -> Reply.ok(Matches.matches.values().stream()
                .filter(m -> m.tourId == t.id).sorted(Comparator.comparing(m -> m.date)).map(m -> Matches.row(m, 0)).toList())));
    }

    private static Reply organize(Req r) {
        Tour t = r.body(Tour.class);
        t.invited = teamIds(r);
        t.accepted = new ArrayList<>();
        if (Matches.text(t.name).isEmpty()) return Reply.of(200, "Rejected", "The tournament name is required.");
        if (Matches.text(t.noofgroups).isEmpty() || !t.noofgroups.matches("\\d{1,3}")) return Reply.of(200, "Rejected", "The number of groups must be a whole number.");
        if (t.invited.isEmpty() || !Teams.teams.keySet().containsAll(t.invited)) return Reply.of(200, "Rejected", "Select the tournament's teams.");
        t.id = ++lastTour;
        t.ownerId = r.user.id;
        tours.put(t.id, t);
        return Reply.of(200, "Success", "Tournament created. The invitations have been sent.", "tournament_id", t.id);
    }

    /** maketourlive/{tourId}/{teamId}: the invited team's owner accepts. */
    private static Reply join(Req r) {
        Tour t = tours.get(Teams.id(r.arg(0)));
        Teams.Team team = Teams.teams.get(Teams.id(r.arg(1)));
        if (t == null || team == null || !t.invited.contains(team.id)) return Reply.of(200, "Rejected", "Invitation not found.");
        if (team.ownerId != r.user.id) return Reply.of(200, "Rejected", "Only the team's owner can accept this invitation.");
        if (t.accepted.contains(team.id)) return Reply.of(200, "Rejected", team.name + " has already joined " + t.name + ".");
        t.accepted.add(team.id);
        return Reply.of(200, "Success", team.name + " joined the tournament " + t.name + ".");
    }

    /** creategroups (group null) or editgroups/{groupId}: JSON {tournament_id, groupname}; the organiser only. */
    private static Reply saveGroup(Req r, Group g) {
        Tour t = tours.get(g != null ? g.tourId : Teams.id(r.param("tournament_id")));
        String name = Matches.text(r.param("groupname"));
        if (t == null) return Reply.of(200, "Rejected", "Tournament not found.");
        if (t.ownerId != r.user.id) return Reply.of(200, "Rejected", "Only the tournament's organiser can change its groups.");
        if (name.isEmpty()) return Reply.of(200, "Rejected", "The group name is required.");
        if (g == null) {
            if (groups.values().stream().filter(x -> x.tourId == t.id).count() >= Integer.parseInt(t.noofgroups))
                return Reply.of(200, "Rejected", "All " + t.noofgroups + " groups are created.");
            g = new Group();
            g.id = ++lastGroup;
            g.tourId = t.id;
            groups.put(g.id, g);
        }
        g.name = name;
        return Reply.of(200, "Success", "Group saved.", "id", g.id);
    }

    /** updategroup/{groupId}: the group's teams become the ones sent (each team is in one group only). */
    private static Reply setTeams(Req r) {
        Group g = groups.get(Teams.id(r.arg(0)));
        if (g == null) return Reply.of(200, "Rejected", "Group not found.");
        Tour t = tours.get(g.tourId);
        if (t.ownerId != r.user.id) return Reply.of(200, "Rejected", "Only the tournament's organiser can change its groups.");
        List<Long> ids = teamIds(r);
        if (!t.accepted.containsAll(ids)) return Reply.of(200, "Rejected", "Only teams that joined the tournament can be grouped.");
        for (Group x : groups.values()) if (x.tourId == t.id) x.teams.removeAll(ids);
        g.teams = ids;
        return Reply.of(200, "Success", "Group teams saved.");
    }

    /** The team_id of each element of the body's "teams" array (TourTeam / GroupTeam). */
    private static List<Long> teamIds(Req r) {
        List<Long> ids = new ArrayList<>();
        JsonElement teams = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get("teams") : null;
        if (teams != null && teams.isJsonArray())
            for (JsonElement e : teams.getAsJsonArray())
                if (e.isJsonObject() && e.getAsJsonObject().has("team_id")) ids.add(Teams.id(e.getAsJsonObject().get("team_id").getAsString()));
        return ids;
    }

    private static Reply find(Req r, java.util.function.Function<Tour, Reply> f) {
        Tour t = tours.get(Teams.id(r.arg(0)));
        return t == null ? Reply.of(404, "message", "Tournament not found.") : f.apply(t);
    }

    /** Tournament: the SaveTour keys + id (text), owner_id, created_by. */
    static Map<String, Object> view(Tour t) {
        return Reply.map("id", String.valueOf(t.id), "owner_id", t.ownerId, "created_by", Teams.name(Store.users.get(t.ownerId)),
                "name", t.name, "startingdate", t.startingdate, "endingdate", t.endingdate, "noofteams", t.noofteams,
                "noofgroups", t.noofgroups, "tourtype", t.tourtype, "amount", t.amount, "dresscode", t.dresscode, "loc", t.loc);
    }

    static Map<String, Object> view(Group g) {
        String id = String.valueOf(g.id), tour = String.valueOf(g.tourId);
        return Reply.map("id", id, "groupname", g.name, "tournament_id", tour, "teams", g.teams.stream()
                .map(x -> Reply.map("group_id", id, "tournament_id", tour, "team_id", String.valueOf(x), "groupname", g.name)).toList());
    }
}

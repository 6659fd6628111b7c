// Part of the stand-in for the app's servers: the home screen's dashboard (featured matches and tournaments).
package backend;

import java.util.Comparator;
import java.util.List;

public final class Dashboard {
    private Dashboard() {}

    /**
     * Featured matches: the next confirmed matches not started yet, by date; featured tournaments: those not ended
     * yet, by start date; newest first on the same day; five of each. Live matches come to the app from the realtime database, so that list is empty.
     */
    static void register() {
        Backend.route("GET", "dashboard", true, r -> {
            String today = Matches.today();
            return Reply.ok(Reply.map("live matches", List.of(),
                    "featured matches", Matches.matches.values().stream()
                            .filter(m -> m.confirmed && !m.live && !m.completed && m.date.compareTo(today) >= 0)
                            .sorted(Comparator.comparing((Matches.Match m) -> m.date).thenComparing(m -> -m.id)).limit(5)
                            .map(m -> Reply.map("id", m.id, "team1", Matches.teamName(m.team1), "team2", Matches.teamName(m.team2),
                                    "venue", m.city, "date", m.date + " 00:00:00.000000")).toList(),
                    "featured tournaments", Tournaments.tours.values().stream()
                            .filter(t -> Matches.text(t.endingdate).compareTo(today) >= 0)
                            .sorted(Comparator.comparing((Tournaments.Tour t) -> Matches.text(t.startingdate)).thenComparing(t -> -t.id)).limit(5)
                            .map(Dashboard::tour).toList()));
        });
    }

    /** FeaturedTour: teams = the number of teams, overs and venue from its first match (else the organiser's city). */
    private static Object tour(Tournaments.Tour t) {
        Matches.Match first = Matches.matches.values().stream().filter(m -> m.tourId == t.id)
                .min(Comparator.comparing(m -> m.date)).orElse(null);
        Store.User owner = Store.users.get(t.ownerId);
        return Reply.map("id", t.id, "name", t.name, "teams", t.noofteams, "overs", first == null ? "" : first.overs,
                "type", t.tourtype, "venue", first != null ? first.city : owner == null ? "" : owner.city);
    }
}

// Part of the stand-in for the app's servers: matches (organise, accept, lists, live, scorer, scorecard, careers).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.function.Predicate;

public final class Matches {
    public static final class Match {
        public long id, organiser, team1, team2, scorer, tourId;
        public String date = "", country = "", state = "", city = "", pin = "", currency = "", fee = "", lastPay = "";
        public String overs = "", dress = "", uniform = "";
        /** confirmed: the opposing owner accepted; live: started, no result yet; completed: result saved (notlive). */
        public boolean confirmed, live, completed;
        public Card card;
        /** Players of each team when the scorecard came. */
        public List<Long> squad1 = List.of(), squad2 = List.of();
    }

    /** The scorecard as MatchResultActivity sends it (UpdateMatch; field names = JSON keys). */
    public static final class Card {
        public String team1, team2, t1score, t2team1, t1wickets, t2wickets, t1overs, t2overs, winner, tosswon, decision, time;
        public List<Row> batsman = List.of(), bowler = List.of();
    }

    /** A batsman (TeamBatsmanScore) or bowler (TeamBowlerScore) row. */
    public static final class Row {
        public String user_id, team_id, score, ballfaced, fours, sixes, wickettype, caughtby, outby;
        public String overs, wickets, runs, maiden, economy, hatrick;
    }

    public static final Map<Long, Match> matches = new LinkedHashMap<>();
    static final String AWARD = "Man of the Match";
    private static long lastId;

    private Matches() {}

    static void register() {
        Backend.route("POST", "organize/match", true, Matches::organize);
        Backend.route("GET", "okay", true, Matches::accept);
        Backend.route("GET", "getmatchdetails", true, Matches::lists);
        Backend.route("POST", "fetchbyteam", false, r -> search(r, m -> has(teamName(m.team1), r.param("team")) || has(teamName(m.team2), r.param("team"))));
        Backend.route("POST", "fetchbydate", false, r -> search(r, m -> has(m.city, r.param("city"))));
        Backend.route("POST", "makelive", true, Matches::makeLive);
        Backend.route("GET", "teamdetails", true, Matches::details);
        Backend.route("POST", "assignscorer", true, Matches::assignScorer);
        Backend.route("POST", "scorecard", true, Matches::scorecard);
        Backend.route("POST", "notlive", true, Matches::notLive);
        Accounts.PROFILE_PARTS.add(Matches::career);
    }

    /** A friendly match (home team owned by the caller) or a tournament match (caller owns the tournament). */
    private static Reply organize(Req r) {
        Match m = new Match();
        m.team1 = Teams.id(r.param("team_id"));
        m.team2 = Teams.id(r.param("oppo"));
        m.tourId = Teams.id(r.param("tournament_id"));
        m.date = text(r.param("matchdate"));
        m.overs = text(r.param("overs"));
        Tournaments.Tour tour = Tournaments.tours.get(m.tourId);
        Teams.Team home = Teams.teams.get(m.team1);
        Map<String, Object> errors = new LinkedHashMap<>();
        if (home == null) errors.put("team_id", List.of("The home team is invalid."));
        else if (m.tourId == 0 && home.ownerId != r.user.id) errors.put("team_id", List.of("You can only organise matches for teams you own."));
        if (!Teams.teams.containsKey(m.team2) || m.team2 == m.team1) errors.put("oppo", List.of("The opponent team is invalid."));
        if (m.tourId != 0 && (tour == null || tour.ownerId != r.user.id)) errors.put("tournament_id", List.of("Only the tournament's organiser can add its matches."));
        else if (tour != null && !(tour.accepted.contains(m.team1) && tour.accepted.contains(m.team2)))
            errors.put("tournament_id", List.of("Both teams must have joined the tournament."));
        if (!m.date.matches("\\d{4}-\\d{2}-\\d{2}")) errors.put("matchdate", List.of("The match date must be a date (yyyy-MM-dd)."));
        if (!m.overs.matches("0*[1-9]\\d{0,2}")) errors.put("overs", List.of("The overs must be a whole number from 1 to 999."));
        if (!errors.isEmpty()) return Reply.of(422, "message", ((List<?>) errors.values().iterator().next()).get(0), "errors", errors);
        m.overs = String.valueOf(Integer.parseInt(m.overs));
        m.id = ++lastId;
        m.organiser = r.user.id;
        m.country = text(r.param("country"));
        m.state = text(r.param("state"));
        m.city = text(r.param("city"));
        m.pin = text(r.param("pin"));
        m.currency = text(r.param("currency"));
        m.fee = text(r.param("entryfee"));
        m.lastPay = text(r.param("lastdayforpay"));
        m.dress = text(r.param("dresscode"));
        m.uniform = text(r.param("uniform"));
        matches.put(m.id, m);
        return Reply.of(200, "Success", "Match organised. The invitation has been sent to " + teamName(m.team2) + ".", "id", m.id);
    }

    /** The opposing team's owner accepts the invitation: the match is confirmed. */
    private static Reply accept(Req r) {
        Match m = matches.get(Teams.id(r.arg(0)));
        if (m == null) return Reply.of(200, "Rejected", "Match not found.");
        if (Teams.teams.get(m.team2).ownerId != r.user.id) return Reply.of(200, "Rejected", "Only the invited team's owner can accept this match.");
        if (m.confirmed) return Reply.of(200, "Rejected", "This match is already confirmed.");
        m.confirmed = true;
        return Reply.of(200, "Success", "Match confirmed.");
    }

    /** getmatchdetails/{userId}/{date}: the user's matches; getmatchdetails/{date}: the others. */
    private static Reply lists(Req r) {
        boolean mine = r.args.size() > 1;
        long me = mine ? Teams.id(r.arg(0)) : r.user.id;
        String from = r.arg(mine ? 1 : 0);
        List<Match> all = matches.values().stream().filter(m -> m.confirmed && mine(m, me) == mine).toList();
        return Reply.ok(Reply.map(
                "live", all.stream().filter(m -> m.live).map(m -> row(m, 0)).toList(),
                "upcoming", all.stream().filter(m -> !m.live && !m.completed && m.date.compareTo(from) >= 0)
                        .sorted(Comparator.comparing(m -> m.date)).map(m -> row(m, 0)).toList(),
                "completed", all.stream().filter(m -> m.completed).sorted(Comparator.comparing((Match m) -> m.date).reversed())
                        .map(m -> row(m, mine ? me : 0)).toList()));
    }

    private static Reply search(Req r, Predicate<Match> p) {
        String date = text(r.param("matchdate"));
        return Reply.ok(Reply.map("matches", matches.values().stream().filter(m -> m.confirmed && m.date.equals(date))
                .filter(p).map(m -> row(m, 0)).toList()));
    }

    private static Reply makeLive(Req r) {
        Match m = matches.get(Teams.id(r.arg(0)));
        if (m == null) return Reply.of(200, "Rejected", "Match not found.");
        if (!mine(m, r.user.id) && m.scorer != r.user.id) return Reply.of(200, "Rejected", "You are not part of this match.");
        if (!m.confirmed) return Reply.of(200, "Rejected", "The opponent has not accepted this match yet.");
        if (m.completed) return Reply.of(200, "Rejected", "This match is already completed.");
        m.live = true;
        return Reply.ok(Reply.map("success", Reply.map("id", m.id)));
    }

    /** MatchInfo: both teams with their players, organiser, scorer once assigned. */
    private static Reply details(Req r) {
        Match m = matches.get(Teams.id(r.arg(0)));
        if (m == null) return Reply.of(404, "message", "Match not found.");
        Store.User scorer = Store.users.get(m.scorer);
        return Reply.ok(Reply.map("id", String.valueOf(m.id), "Place", m.city, "overs", m.overs, "match date", m.date,
                "scorer", scorer == null ? null : String.valueOf(scorer.id), "scorer name", scorer == null ? null : Teams.name(scorer),
                "organizer", String.valueOf(m.organiser), "tournamentId", m.tourId == 0 ? null : String.valueOf(m.tourId),
                "Team 1", Teams.view(Teams.teams.get(m.team1), true), "team 2 ", Teams.view(Teams.teams.get(m.team2), true)));
    }

    private static Reply assignScorer(Req r) {
        Match m = matches.get(Teams.id(r.arg(0)));
        Store.User u = Store.users.get(Teams.id(r.param("scorer")));
        if (m == null) return Reply.of(200, "Rejected", "Match not found.");
        if (m.organiser != r.user.id) return Reply.of(200, "Rejected", "Only the match's organiser can assign the scorer.");
        if (u == null) return Reply.of(200, "Rejected", "User not found.");
        if (m.completed) return Reply.of(200, "Rejected", "This match is already completed.");
        m.scorer = u.id;
        return Reply.of(200, "Success", "Scorer assigned.");
    }

    /** The result and every batsman's and bowler's figures, from the scorer (or the organiser). */
    private static Reply scorecard(Req r) {
        Card c = r.body(Card.class);
        Match m = matches.get(Teams.id(r.param("organize_id")));
        if (m == null) return Reply.of(422, "message", "The selected match is invalid.", "errors",
                Reply.map("organize_id", List.of("The selected match is invalid.")));
        if (m.scorer != r.user.id && m.organiser != r.user.id) return Reply.of(200, "Rejected", "Only the match's scorer can save its scorecard.");
        if (!m.live || m.completed) return Reply.of(200, "Rejected", m.completed ? "This match is already completed." : "This match has not started.");
        if (c.batsman == null) c.batsman = List.of();
        if (c.bowler == null) c.bowler = List.of();
        m.card = c;
        m.squad1 = List.copyOf(Teams.teams.get(m.team1).players);
        m.squad2 = List.copyOf(Teams.teams.get(m.team2).players);
        return Reply.of(200, "Success", "Scorecard saved.");
    }

    private static Reply notLive(Req r) {
        Match m = matches.get(Teams.id(r.arg(0)));
        if (m == null) return Reply.of(422, "message", "Match not found.", "errors", Reply.map("id", List.of("Match not found.")));
        if (m.scorer != r.user.id && m.organiser != r.user.id) return Reply.of(200, "Rejected", "Only the match's scorer can end it.");
        if (m.card == null) return Reply.of(200, "Rejected", "The scorecard of this match has not been saved.");
        m.live = false;
        m.completed = true;
        return Reply.of(200, "Success", "Match completed.");
    }

    /** The user organises the match or owns/plays in one of its teams. */
    static boolean mine(Match m, long user) {
        return m.organiser == user || Teams.member(m.team1, user) || Teams.member(m.team2, user);
    }

    /** MatchList row; with a user (completed lists of that user) also "myscore", "mywickets", "myawards". */
    static Map<String, Object> row(Match m, long me) {
        Map<String, Object> v = Reply.map("id", m.id, "matchId", m.id, "date", m.date, "team1 name", teamName(m.team1),
                "team2 name", teamName(m.team2), "team1 id", String.valueOf(m.team1), "team2 id", String.valueOf(m.team2),
                "t1Score", score(m, m.team1), "t2Score", score(m, m.team2), "venue", m.city,
                "organiserId", String.valueOf(m.organiser), "result", result(m, m.team1));
        if (me != 0 && m.card != null) {
            v.put("myscore", figure(m.card.batsman, me, true));
            v.put("mywickets", figure(m.card.bowler, me, false));
            v.put("myawards", best(m.card) == me ? AWARD : "");
        }
        return v;
    }

    static String teamName(long teamId) {
        Teams.Team t = Teams.teams.get(teamId);
        return t == null ? "" : t.name;
    }

    /** "runs/wickets" of a team once the scorecard is in, else "". */
    static String score(Match m, long team) {
        if (m.card == null) return "";
        boolean first = String.valueOf(team).equals(m.card.team1);
        return text(first ? m.card.t1score : m.card.t2team1) + "/" + num(first ? m.card.t1wickets : m.card.t2wickets);
    }

    /** "1" when the side won, "2" when the other team won, "no result" otherwise; null before a result. */
    static String result(Match m, long side) {
        if (m.card == null) return null;
        long winner = Teams.id(m.card.winner);
        return winner == side ? "1" : winner == m.team1 || winner == m.team2 ? "2" : "no result";
    }

    private static Row rowOf(List<Row> rows, long user) {
        return rows.stream().filter(x -> Teams.id(x.user_id) == user).findFirst().orElse(null);
    }

    /** The user's runs (batsman rows) or wickets (bowler rows) in text, "-" when absent. */
    private static String figure(List<Row> rows, long user, boolean runs) {
        Row x = rowOf(rows, user);
        return x == null ? "-" : String.valueOf(num(runs ? x.score : x.wickets));
    }

    /** The award: the player with most runs + 20 per wicket in the scorecard (0 when nobody scored). */
    static long best(Card c) {
        Map<Long, Integer> points = new LinkedHashMap<>();
        for (Row x : c.batsman) points.merge(Teams.id(x.user_id), num(x.score), Integer::sum);
        for (Row x : c.bowler) points.merge(Teams.id(x.user_id), 20 * num(x.wickets), Integer::sum);
        return points.entrySet().stream().filter(e -> e.getValue() > 0).max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey).orElse(0L);
    }

    /** Profile career parts: batting, bowling, awards and matches from the user's completed matches. */
    static void career(Store.User u, Map<String, Object> p) {
        int runs = 0, balls = 0, fours = 0, sixes = 0, hundreds = 0, fifties = 0, high = -1;
        int wickets = 0, given = 0, bowled = 0, hatricks = 0, bestW = -1, bestR = 0, awards = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Match m : matches.values().stream().filter(x -> x.completed).sorted(Comparator.comparing((Match x) -> x.date).reversed()).toList()) {
            Row bat = rowOf(m.card.batsman, u.id), ball = rowOf(m.card.bowler, u.id);
            long side = bat != null && Teams.id(bat.team_id) != 0 ? Teams.id(bat.team_id)
                    : m.squad1.contains(u.id) ? m.team1 : m.squad2.contains(u.id) ? m.team2 : 0;
            if (side == 0) continue;
            if (bat != null) {
                int s = num(bat.score);
                runs += s;
                balls += num(bat.ballfaced);
                fours += num(bat.fours);
                sixes += num(bat.sixes);
                hundreds += s >= 100 ? 1 : 0;
                fifties += s >= 50 && s < 100 ? 1 : 0;
                high = Math.max(high, s);
            }
            if (ball != null) {
                int w = num(ball.wickets), r = num(ball.runs);
                wickets += w;
                given += r;
                String[] o = text(ball.overs).split("\\.");
                bowled += num(o[0]) * 6 + (o.length > 1 ? num(o[1]) : 0);
                hatricks += num(ball.hatrick);
                if (w > bestW || w == bestW && r < bestR) {
                    bestW = w;
                    bestR = r;
                }
            }
            boolean award = best(m.card) == u.id;
            awards += award ? 1 : 0;
            long other = side == m.team1 ? m.team2 : m.team1;
            list.add(Reply.map("id", m.id, "team", teamName(side), "versus", teamName(other), "team score", score(m, side),
                    "opponent score", score(m, other), "result", result(m, side), "your wicket", figure(m.card.bowler, u.id, false),
                    "your score", figure(m.card.batsman, u.id, true), "location", m.city, "date", m.date, "awards", award ? AWARD : ""));
        }
        if (list.isEmpty()) return;
        p.put("batting", Reply.map("total runs", "" + runs, "fours", "" + fours, "sixes", "" + sixes, "century", "" + hundreds,
                "half century", "" + fifties, "average strike rate", balls == 0 ? "" : String.format(Locale.ROOT, "%.2f", runs * 100.0 / balls),
                "high score", high < 0 ? "" : "" + high));
        p.put("bowling", Reply.map("total_wickets", "" + wickets, "economy", bowled == 0 ? "" : String.format(Locale.ROOT, "%.2f", given * 6.0 / bowled),
                "best bowling", bestW < 0 ? "" : bestW + "/" + bestR, "hatricks", "" + hatricks));
        p.put("awards", awards == 0 ? List.of() : List.of(Reply.map("awardsname", AWARD, "awards", "" + awards)));
        p.put("matches", list);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    private static boolean has(String text, String part) {
        return part == null || part.isBlank() || text.toLowerCase().contains(part.trim().toLowerCase());
    }

    static String text(String s) {
        return s == null ? "" : s.trim();
    }

    /** A whole number from text ("12", "12.0"), 0 when not a number. */
    static int num(String s) {
        try {
            return (int) Double.parseDouble(text(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

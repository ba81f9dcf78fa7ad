/*
 * Stand-in for the app's backend (part of the server stand-in, see NavadServer): the state of
 * the tournament and every answer computed from it. The state is seeded from seed.json (teams,
 * fixtures with kick-offs in minutes from the server's start, results, polls, some users) and
 * grows with what the app sends (users, favourite team and champion, predictions, votes, match
 * feedback). Nothing is canned: points, tables, ranks, counts and winners are worked out on
 * each call.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class League {

    /** Points of a prediction by level: 1 exact score, 2 result and goal difference, 3 result, 4 wrong. */
    static final int[] POINTS = {0, 4, 3, 2, 1, 0};
    static final int NO_PREDICTION = 5;
    static final int NOT_PLAYED = 0;

    static final class Team {
        int id, group, status;
        String name, flag, ename;
    }

    static final class Fixture {
        int id, week, group, order, team1, team2;
        /** The week the match was moved to (the seed's "vweek"); its own week when not moved. */
        int vweek;
        long kickoff;
        int[] result, live;
        long predChanged;
    }

    static final class Poll {
        int id;
        String desc, pdate, date;
        boolean pred, dupOk, open;
        /** When voting stops (from the seed's "end", in minutes from the server's start); none by default. */
        long end = Long.MAX_VALUE;
        JsonArray items;
        String answer;
        final Map<String, String> votes = new LinkedHashMap<>();
    }

    static final class User {
        String phone, name = "", family = "", email = "";
        int gender, birth, favTeam, champion, championPoint;
        boolean registered;
        /** Kept out of the vote limits: each vote counts, a second one replaces the first. */
        boolean excluded;
        final Map<Integer, String> predictions = new HashMap<>();
    }

    static final class Standing {
        int teamId, group, played, wins, draws, losts, goalsFor, goalsAgainst, points;
        boolean temporary;
    }

    private final long start = System.currentTimeMillis();
    private final JsonObject seed;
    private final Map<Integer, Team> teams = new LinkedHashMap<>();
    private final List<Fixture> fixtures = new ArrayList<>();
    private final List<Poll> polls = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    /** match id -> installation id -> that installation's feedbacks, each {time, feel, min}. */
    private final Map<Integer, Map<String, List<long[]>>> feedbacks = new HashMap<>();

    public League(Path seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("teams")) {
            JsonObject o = e.getAsJsonObject();
            Team t = new Team();
            t.id = o.get("id").getAsInt();
            t.name = o.get("name").getAsString();
            t.flag = o.get("flag").getAsString();
            t.ename = o.get("ename").getAsString();
            t.group = o.get("group").getAsInt();
            t.status = o.get("status").getAsInt();
            teams.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("matches")) {
            JsonObject o = e.getAsJsonObject();
            Fixture f = new Fixture();
            f.id = o.get("id").getAsInt();
            f.week = o.get("week").getAsInt();
            f.vweek = o.has("vweek") ? o.get("vweek").getAsInt() : f.week;
            f.group = o.get("group").getAsInt();
            f.order = o.get("order").getAsInt();
            f.team1 = o.get("team1").getAsInt();
            f.team2 = o.get("team2").getAsInt();
            f.kickoff = start + (long) (o.get("kickoff").getAsDouble() * 60000);
            f.result = pair(o.get("result"));
            f.live = pair(o.get("live"));
            fixtures.add(f);
        }
        for (JsonElement e : seed.getAsJsonArray("polls")) {
            JsonObject o = e.getAsJsonObject();
            Poll p = new Poll();
            p.id = o.get("id").getAsInt();
            p.desc = o.get("desc").getAsString();
            p.pdate = o.get("pdate").getAsString();
            p.date = o.get("date").getAsString();
            p.pred = o.get("pred").getAsBoolean();
            p.dupOk = o.get("dupOk").getAsBoolean();
            p.open = o.has("open") && o.get("open").getAsBoolean();
            if (o.has("end"))
                p.end = start + (long) (o.get("end").getAsDouble() * 60000);
            p.items = o.getAsJsonArray("items");
            p.answer = o.has("answer") ? o.get("answer").getAsString() : null;
            for (Map.Entry<String, JsonElement> v : o.getAsJsonObject("votes").entrySet())
                p.votes.put(v.getKey(), v.getValue().getAsString());
            polls.add(p);
        }
        int championValue = championValue();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = user(o.get("phone").getAsString());
            fillUser(u, o);
            u.favTeam = o.get("favTeam").getAsInt();
            u.champion = o.get("champion").getAsInt();
            u.championPoint = championValue;
            u.excluded = o.has("excluded") && o.get("excluded").getAsBoolean();
            for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("predictions").entrySet())
                u.predictions.put(Integer.valueOf(p.getKey()), p.getValue().getAsString());
        }
    }

    private static int[] pair(JsonElement e) {
        if (e == null || e.isJsonNull())
            return null;
        JsonArray a = e.getAsJsonArray();
        return new int[]{a.get(0).getAsInt(), a.get(1).getAsInt()};
    }

    private User user(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            users.put(phone, u);
        }
        return u;
    }

    private static void fillUser(User u, JsonObject o) {
        u.name = o.get("name").getAsString();
        u.family = o.get("family").getAsString();
        u.gender = o.get("gender").getAsInt();
        u.birth = o.get("birth").getAsInt();
        u.email = o.has("email") && !o.get("email").isJsonNull() ? o.get("email").getAsString() : "";
        u.registered = true;
    }

    // ---------------------------------------------------------------- rules

    /** 1 not started, 2 live, 3 finished. */
    int status(Fixture f, long now) {
        if (now < f.kickoff)
            return 1;
        return f.result != null ? 3 : 2;
    }

    int[] score(Fixture f, long now) {
        int status = status(f, now);
        if (status == 3)
            return f.result;
        if (status == 2)
            return f.live != null ? f.live : new int[]{0, 0};
        return new int[]{-1, -1};
    }

    static int outcome(int s1, int s2) {
        return Integer.signum(s1 - s2);
    }

    /** The level of a prediction against the final score, as the app draws it (1..4 balls). */
    static int level(String prediction, int[] result) {
        if (prediction == null)
            return NO_PREDICTION;
        if (result == null)
            return NOT_PLAYED;
        int p1 = prediction.charAt(0) - '0', p2 = prediction.charAt(1) - '0';
        if (p1 == result[0] && p2 == result[1])
            return 1;
        if (outcome(p1, p2) == outcome(result[0], result[1]))
            return p1 - p2 == result[0] - result[1] ? 2 : 3;
        return 4;
    }

    int level(User u, Fixture f, long now) {
        String p = u == null ? null : u.predictions.get(f.id);
        return level(p, status(f, now) == 3 ? f.result : null);
    }

    int points(User u, long now) {
        int total = 0;
        if (u == null)
            return 0;
        for (Fixture f : fixtures)
            total += POINTS[level(u, f, now)];
        int champ = seed.get("tournamentChamp").getAsInt();
        if (champ > 0 && champ == u.champion)
            total += u.championPoint;
        return total;
    }

    /** What a champion chosen now is worth: one point for each match not yet finished. */
    int championValue() {
        long now = System.currentTimeMillis();
        int value = 0;
        for (Fixture f : fixtures)
            if (status(f, now) != 3)
                value++;
        return value;
    }

    /** Group tables: finished matches count, live ones count with their score and mark the rows temporary. */
    List<Standing> standings(long now) {
        Map<Integer, Standing> rows = new LinkedHashMap<>();
        for (Team t : teams.values()) {
            if (t.status == -1)
                continue; // a knockout place ("A1", "W49"), not a team of a group
            Standing s = new Standing();
            s.teamId = t.id;
            s.group = t.group;
            rows.put(t.id, s);
        }
        for (Fixture f : fixtures) {
            int status = status(f, now);
            if (status == 1 || f.group < 1)
                continue;
            int[] sc = score(f, now);
            add(rows.get(f.team1), sc[0], sc[1], status == 2);
            add(rows.get(f.team2), sc[1], sc[0], status == 2);
        }
        List<Standing> list = new ArrayList<>(rows.values());
        Collections.sort(list, new Comparator<Standing>() {
            @Override
            public int compare(Standing a, Standing b) {
                if (a.group != b.group)
                    return a.group - b.group;
                if (a.points != b.points)
                    return b.points - a.points;
                int gd = (b.goalsFor - b.goalsAgainst) - (a.goalsFor - a.goalsAgainst);
                if (gd != 0)
                    return gd;
                if (a.goalsFor != b.goalsFor)
                    return b.goalsFor - a.goalsFor;
                return a.teamId - b.teamId;
            }
        });
        return list;
    }

    private static void add(Standing s, int scored, int conceded, boolean live) {
        s.played++;
        s.goalsFor += scored;
        s.goalsAgainst += conceded;
        if (scored > conceded) {
            s.wins++;
            s.points += 3;
        } else if (scored == conceded) {
            s.draws++;
            s.points += 1;
        } else {
            s.losts++;
        }
        s.temporary |= live;
    }

    /** A team is out once all its group's matches are finished and it stands below the places that go through. */
    boolean isOut(int teamId, List<Standing> table, long now) {
        Team team = teams.get(teamId);
        if (team == null)
            return false;
        for (Fixture f : fixtures)
            if (f.group == team.group && status(f, now) != 3)
                return false;
        int position = 0;
        for (Standing s : table) {
            if (s.group == team.group) {
                position++;
                if (s.teamId == teamId)
                    return position > seed.get("tableTop").getAsInt();
            }
        }
        return false;
    }

    /** Leaderboard: users by points, equal points share a rank. */
    List<Object[]> ranking(long now) {
        List<Object[]> rows = new ArrayList<>();
        for (User u : users.values())
            rows.add(new Object[]{u, points(u, now), 0L});
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return (Integer) b[1] - (Integer) a[1];
            }
        });
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && rows.get(i)[1].equals(rows.get(i - 1)[1]);
            rows.get(i)[2] = tie ? rows.get(i - 1)[2] : (long) (i + 1);
        }
        return rows;
    }

    int currentWeek(long now) {
        int week = 0;
        for (Fixture f : fixtures) {
            if (status(f, now) != 3)
                return f.week;
            week = Math.max(week, f.week);
        }
        return week;
    }

    Fixture fixture(int id) {
        for (Fixture f : fixtures)
            if (f.id == id)
                return f;
        return null;
    }

    Poll openPoll() {
        Poll open = null;
        for (Poll p : polls)
            if (p.open)
                open = p;
        return open;
    }

    Poll lastClosedPoll() {
        Poll last = null;
        for (Poll p : polls)
            if (!p.open && p.answer != null)
                last = p;
        return last;
    }

    /** The item a vote counts for: in a prediction poll 1 (team 1 wins), 2 (team 2 wins) or 3 (draw). */
    static int voteItem(Poll p, String vote) {
        if (!p.pred)
            return Integer.parseInt(vote);
        int o = outcome(vote.charAt(0) - '0', vote.charAt(1) - '0');
        return o > 0 ? 1 : o < 0 ? 2 : 3;
    }

    static boolean validVote(Poll p, String body) {
        if (body == null)
            return false;
        if (p.pred)
            return body.matches("[0-9]{2}");
        for (JsonElement e : p.items)
            if (String.valueOf(e.getAsJsonObject().get("index").getAsInt()).equals(body))
                return true;
        return false;
    }

    // ---------------------------------------------------------------- answers read by utils/Parser

    public synchronized JsonObject changes(String sender, long ts) {
        long now = System.currentTimeMillis();
        long nowSec = now / 1000;
        User u = users.get(sender);
        List<Standing> table = standings(now);
        Map<Integer, Long> groupChanged = new HashMap<>();
        for (Fixture f : fixtures) {
            int status = status(f, now);
            long changed = status == 2 ? nowSec : status == 3 || f.kickoff <= now ? f.kickoff / 1000 : 0;
            Long old = groupChanged.get(f.group);
            groupChanged.put(f.group, Math.max(old == null ? 0 : old, changed));
        }
        JsonArray matches = new JsonArray();
        for (Fixture f : fixtures) {
            long changed = Math.max(start / 1000, Math.max(f.predChanged / 1000, groupChanged.get(f.group)));
            if (changed >= ts)
                matches.add(match(f, u, table, now));
        }
        JsonArray teamUpdates = new JsonArray();
        if (start / 1000 >= ts) {
            for (Team t : teams.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("name", t.name);
                o.addProperty("flag", t.flag);
                o.addProperty("ename", t.ename);
                o.addProperty("status", t.status);
                o.addProperty("group", t.group);
                teamUpdates.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", nowSec);
        o.addProperty("curWeek", currentWeek(now));
        o.add("matchUpdates", matches);
        o.add("teamUpdates", teamUpdates);
        return o;
    }

    /** One match as the user sees it, in the keys of the changes call (and of the bean MatchResultBean). */
    JsonObject match(Fixture f, User u, List<Standing> table, long now) {
        int status = status(f, now);
        int[] sc = score(f, now);
        String mine = u == null ? null : u.predictions.get(f.id);
        int level = level(u, f, now);
        int[] counts = predictionCounts(f, mine, now);
        JsonObject score = new JsonObject();
        score.addProperty("score1", sc[0]);
        score.addProperty("score2", sc[1]);
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.add("score", score);
        o.addProperty("pred1", mine == null ? -1 : mine.charAt(0) - '0');
        o.addProperty("pred2", mine == null ? -1 : mine.charAt(1) - '0');
        o.addProperty("team1", String.valueOf(f.team1));
        o.addProperty("team2", String.valueOf(f.team2));
        o.addProperty("status", status);
        o.addProperty("point", POINTS[level]);
        o.addProperty("level", level);
        o.addProperty("votes", counts[2]);
        o.addProperty("minutes", status == 2 ? (int) Math.min(90, (now - f.kickoff) / 60000) : -1);
        o.addProperty("week", f.week);
        o.addProperty("vweek", f.vweek);
        Date kickoff = new Date(f.kickoff);
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(kickoff));
        o.addProperty("time", new SimpleDateFormat("HH:mm").format(kickoff));
        o.addProperty("order", f.order);
        o.addProperty("group", f.group);
        int[] side1 = rankAndPoints(f.team1, table), side2 = rankAndPoints(f.team2, table);
        o.addProperty("r1", side1[0]);
        o.addProperty("r2", side2[0]);
        o.addProperty("p1", side1[1]);
        o.addProperty("p2", side2[1]);
        o.addProperty("pcount", counts[0]);
        o.addProperty("scount", counts[1]);
        o.addProperty("tcount", counts[2]);
        return o;
    }

    /** The place in the table (groups in order, four places each) and the points of a team. */
    private static int[] rankAndPoints(int teamId, List<Standing> table) {
        for (int i = 0; i < table.size(); i++)
            if (table.get(i).teamId == teamId)
                return new int[]{i + 1, table.get(i).points};
        return new int[]{-1, -1};
    }

    /** {predictions equal to the user's, predictions equal to the current score, all predictions}. */
    int[] predictionCounts(Fixture f, String mine, long now) {
        int[] sc = score(f, now);
        String current = sc[0] < 0 ? null : "" + sc[0] + sc[1];
        int same = 0, right = 0, total = 0;
        for (User other : users.values()) {
            String p = other.predictions.get(f.id);
            if (p == null)
                continue;
            total++;
            if (p.equals(mine))
                same++;
            if (p.equals(current))
                right++;
        }
        return new int[]{same, right, total};
    }

    public synchronized JsonObject matchStats(int id, String sender) {
        long now = System.currentTimeMillis();
        Fixture f = fixture(id);
        if (f == null)
            return null;
        JsonObject m = match(f, users.get(sender), standings(now), now);
        JsonObject o = new JsonObject();
        for (String key : new String[]{"pcount", "scount", "tcount", "minutes", "status", "level", "r1", "r2", "p1", "p2"})
            o.add(key, m.get(key));
        o.add("score1", m.getAsJsonObject("score").get("score1"));
        o.add("score2", m.getAsJsonObject("score").get("score2"));
        Map<String, Integer> byScore = new LinkedHashMap<>();
        int[] outcomes = new int[3];
        for (User u : users.values()) {
            String p = u.predictions.get(f.id);
            if (p == null)
                continue;
            byScore.put(p, byScore.containsKey(p) ? byScore.get(p) + 1 : 1);
            outcomes[1 - outcome(p.charAt(0) - '0', p.charAt(1) - '0')]++;
        }
        List<Map.Entry<String, Integer>> top = new ArrayList<>(byScore.entrySet());
        Collections.sort(top, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        JsonArray topPreds = new JsonArray();
        for (Map.Entry<String, Integer> e : top.subList(0, Math.min(5, top.size()))) {
            JsonArray pair = new JsonArray();
            pair.add(e.getKey());
            pair.add(e.getValue());
            topPreds.add(pair);
        }
        o.add("topPreds", topPreds);
        JsonObject results = new JsonObject();
        int total = outcomes[0] + outcomes[1] + outcomes[2];
        if (total > 0) {
            results.add("win1", share(outcomes[0], total));
            results.add("draw", share(outcomes[1], total));
            results.add("win2", share(outcomes[2], total));
        }
        o.add("results", results);
        JsonArray venues = seed.getAsJsonArray("venues");
        o.add("venue", venues.get((f.id - 1) % venues.size()));
        return o;
    }

    /** [count, percent]: a whole percent without a decimal point (50), others with one (33.3). */
    private static JsonArray share(int count, int total) {
        JsonArray a = new JsonArray();
        a.add(count);
        double share = Math.round(count * 1000.0 / total) / 10.0;
        a.add(share == Math.rint(share) ? (Number) (long) share : share);
        return a;
    }

    public synchronized JsonObject table() {
        JsonArray standing = new JsonArray();
        for (Standing s : standings(System.currentTimeMillis())) {
            JsonObject o = new JsonObject();
            o.addProperty("goalsFor", s.goalsFor);
            o.addProperty("teamId", s.teamId);
            o.addProperty("played", s.played);
            o.addProperty("temporary", s.temporary);
            o.addProperty("draws", s.draws);
            o.addProperty("losts", s.losts);
            o.addProperty("points", s.points);
            o.addProperty("wins", s.wins);
            o.addProperty("group", s.group);
            o.addProperty("goalsAgainst", s.goalsAgainst);
            standing.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("top", seed.get("tableTop"));
        o.add("bottom", seed.get("tableBottom"));
        o.add("standing", standing);
        return o;
    }

    /** A score prediction: refused after kick-off, otherwise stored (a new one replaces the old). */
    public synchronized JsonObject pred(String sender, int matchId, String body) {
        long now = System.currentTimeMillis();
        Fixture f = fixture(matchId);
        String status;
        String old = null;
        if (f == null || sender == null || body == null || !body.matches("[0-9]{2}")) {
            status = "FAIL";
        } else if (now >= f.kickoff) {
            status = "FAIL_LATE";
        } else {
            old = user(sender).predictions.put(matchId, body);
            f.predChanged = now;
            status = "OK";
        }
        return voteAnswer(body, matchId, status, old, now);
    }

    /**
     * A poll vote: only the open poll takes votes until its end (later, or in a finished poll, the
     * vote is late); a second vote replaces the first only where the poll allows it or the user
     * is excluded from the limits (the _EXCL answers).
     */
    public synchronized JsonObject vote(String sender, int pollId, String body) {
        long now = System.currentTimeMillis();
        Poll p = null;
        for (Poll q : polls)
            if (q.id == pollId)
                p = q;
        String status;
        String old = null;
        if (p == null || sender == null || !validVote(p, body)) {
            status = "FAIL";
        } else if (!p.open || now >= p.end) {
            status = "FAIL_LATE";
        } else if (p.votes.containsKey(sender)) {
            old = p.votes.get(sender);
            if (p.dupOk || user(sender).excluded)
                p.votes.put(sender, body);
            status = user(sender).excluded ? "OK_DUP_EXCL" : "OK_DUP";
        } else {
            p.votes.put(sender, body);
            status = user(sender).excluded ? "OK_EXCL" : "OK";
        }
        return voteAnswer(body, pollId, status, old, now);
    }

    private static JsonObject voteAnswer(String body, int id, String status, String old, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("result", body == null ? "" : body);
        o.addProperty("id", id);
        o.addProperty("status", status);
        if (old != null)
            o.addProperty("oldVote", old);
        o.addProperty("timestamp", now);
        o.addProperty("push", false);
        return o;
    }

    // ---------------------------------------------------------------- answers in the beans' fields

    public synchronized JsonObject home(String sender) {
        long now = System.currentTimeMillis();
        User u = users.get(sender);
        List<Standing> table = standings(now);
        JsonObject champion = new JsonObject();
        champion.addProperty("point", championValue());
        champion.addProperty("mPoint", u == null ? 0 : u.championPoint);
        int champ = u == null ? 0 : u.champion;
        champion.addProperty("team", champ != 0 && isOut(champ, table, now) ? -champ : champ);
        int fav = u == null ? 0 : u.favTeam;
        long rank = 0;
        for (Object[] row : ranking(now))
            if (row[0] == u)
                rank = (Long) row[2];
        JsonObject tournament = new JsonObject();
        tournament.addProperty("point", points(u, now));
        tournament.addProperty("rank", rank);
        tournament.addProperty("favTeam", fav != 0 && isOut(fav, table, now) ? -fav : fav);
        tournament.add("favMatch", fav == 0 ? JsonNull.INSTANCE : favMatch(fav, u, table, now));
        tournament.add("leagueMode", seed.get("leagueMode"));
        tournament.add("champion", champion);
        tournament.add("tournamentChamp", seed.get("tournamentChamp"));
        JsonObject o = new JsonObject();
        o.add("tournament", tournament);
        o.add("slider", seed.get("slides"));
        Poll open = openPoll();
        if (open != null) {
            JsonObject voting = new JsonObject();
            voting.addProperty("id", open.id);
            voting.addProperty("pdate", open.pdate);
            voting.addProperty("desc", open.desc);
            o.add("voting", voting);
        }
        o.add("live", seed.get("live"));
        o.add("color", seed.get("colors"));
        int voteCount = 0;
        for (Poll p : polls)
            if (p.votes.containsKey(sender))
                voteCount++;
        o.addProperty("voteCount", voteCount);
        return o;
    }

    /** The favourite team's match: the live one, else the next, else the last played; with the fields of Match. */
    private JsonObject favMatch(int teamId, User u, List<Standing> table, long now) {
        Fixture chosen = null;
        for (Fixture f : fixtures) {
            if (f.team1 != teamId && f.team2 != teamId)
                continue;
            int status = status(f, now);
            if (status == 2)
                return fullMatch(f, u, table, now);
            if (status == 1 && (chosen == null || status(chosen, now) == 3 || f.kickoff < chosen.kickoff))
                chosen = f;
            if (status == 3 && (chosen == null || status(chosen, now) == 3 && f.kickoff > chosen.kickoff))
                chosen = f;
        }
        return chosen == null ? null : fullMatch(chosen, u, table, now);
    }

    private JsonObject fullMatch(Fixture f, User u, List<Standing> table, long now) {
        JsonObject o = match(f, u, table, now);
        JsonObject score = o.remove("score").getAsJsonObject();
        o.add("score1", score.get("score1"));
        o.add("score2", score.get("score2"));
        for (String key : new String[]{"fscore1", "fscore2", "fscore1p", "fscore2p"})
            o.addProperty(key, -1);
        Team t1 = teams.get(f.team1), t2 = teams.get(f.team2);
        o.addProperty("team1Name", t1.name);
        o.addProperty("team2Name", t2.name);
        o.addProperty("team1Flag", t1.flag);
        o.addProperty("team2Flag", t2.flag);
        o.addProperty("team1EName", t1.ename);
        o.addProperty("team2EName", t2.ename);
        o.addProperty("team1Status", t1.status);
        o.addProperty("team2Status", t2.status);
        o.addProperty("team1Id", t1.id);
        o.addProperty("team2Id", t2.id);
        return o;
    }

    /** The open poll with its counts and the user's vote; id -1 when no poll is open. */
    public synchronized JsonObject voting(String sender) {
        Poll p = openPoll();
        JsonObject config;
        JsonObject vote = new JsonObject();
        if (p == null) {
            config = new JsonObject();
            config.addProperty("id", -1);
            config.add("items", new JsonArray());
        } else {
            config = pollConfig(p);
            config.addProperty("dupOk", p.dupOk);
            if (p.votes.containsKey(sender))
                vote.addProperty("vote", p.votes.get(sender));
            config.add("vote", vote);
        }
        JsonObject o = new JsonObject();
        o.add("config", config);
        o.add("vote", vote);
        return o;
    }

    /** The last finished poll: counts, the user's vote and the right answer (dest). */
    public synchronized JsonObject voteHistory(String sender) {
        Poll p = lastClosedPoll();
        if (p == null) {
            JsonObject o = new JsonObject();
            o.addProperty("id", -1);
            return o;
        }
        JsonObject o = pollConfig(p);
        if (p.votes.containsKey(sender))
            o.addProperty("vote", p.votes.get(sender));
        o.addProperty("dest", p.answer);
        return o;
    }

    /** The fields of ConfigBean3, the items of ItemBean3 with their counted votes. */
    private JsonObject pollConfig(Poll p) {
        int[] counts = new int[p.items.size() + 2];
        for (String v : p.votes.values()) {
            int item = voteItem(p, v);
            if (item >= 0 && item < counts.length)
                counts[item]++;
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : p.items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            int index = item.get("index").getAsInt();
            item.addProperty("count", index >= 0 && index < counts.length ? counts[index] : 0);
            if (!item.has("onlineCount"))
                item.addProperty("onlineCount", 0);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("desc", p.desc);
        o.addProperty("pdate", p.pdate);
        o.add("items", items);
        o.addProperty("pred", p.pred);
        o.addProperty("id", p.id);
        o.addProperty("date", p.date);
        return o;
    }

    /** The users whose vote in the last finished poll was the answer. */
    public synchronized JsonObject winners() {
        Poll p = lastClosedPoll();
        JsonArray winners = new JsonArray();
        if (p != null) {
            for (Map.Entry<String, String> v : p.votes.entrySet()) {
                if (!v.getValue().equals(p.answer))
                    continue;
                int participations = 0;
                for (Poll other : polls)
                    if (other.votes.containsKey(v.getKey()))
                        participations++;
                JsonObject w = new JsonObject();
                w.addProperty("index", winners.size() + 1);
                w.addProperty("mobile", v.getKey());
                w.addProperty("choice", v.getValue());
                w.addProperty("participations", participations);
                winners.add(w);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("votingId", p == null ? -1 : p.id);
        o.addProperty("pdate", p == null ? "" : p.pdate);
        o.add("winners", winners);
        return o;
    }

    /**
     * The user's points and predictions per week, newest first, six weeks a page: page 1 holds the
     * block of six that the current week falls in, page 2 the block before, and so on.
     */
    public synchronized JsonObject weeks(String sender, int page) {
        long now = System.currentTimeMillis();
        User u = users.get(sender);
        int last = currentWeek(now);
        int lastBlock = (last - 1) / 6;
        int block = lastBlock - (page - 1);
        JsonArray points = new JsonArray();
        for (int week = Math.min(last, block * 6 + 6); block >= 0 && week > block * 6; week--) {
            int point = 0, preds = 0;
            for (Fixture f : fixtures) {
                if (f.week != week)
                    continue;
                int level = level(u, f, now);
                point += POINTS[level];
                if (level != NO_PREDICTION)
                    preds++;
            }
            JsonObject w = new JsonObject();
            w.addProperty("week", week);
            w.addProperty("point", point);
            w.addProperty("preds", preds);
            points.add(w);
        }
        int all = 0;
        for (User other : users.values())
            all += other.predictions.size();
        JsonObject o = new JsonObject();
        o.addProperty("totalPreds", all);
        o.add("points", points);
        o.addProperty("predictionCount", u == null ? 0 : u.predictions.size());
        o.addProperty("matchCount", fixtures.size());
        return o;
    }

    /** The ten best, and the user with the one above and the one below. */
    public synchronized JsonObject leaderBoard(String sender) {
        List<Object[]> rows = ranking(System.currentTimeMillis());
        JsonArray top = new JsonArray(), mine = new JsonArray();
        int me = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (i < 10)
                top.add(leader(rows.get(i)));
            if (((User) rows.get(i)[0]).phone.equals(sender))
                me = i;
        }
        for (int i = Math.max(0, me - 1); me >= 0 && i <= Math.min(rows.size() - 1, me + 1); i++)
            mine.add(leader(rows.get(i)));
        JsonObject o = new JsonObject();
        o.add("topRanks", top);
        o.add("myRanks", mine);
        return o;
    }

    private static JsonObject leader(Object[] row) {
        User u = (User) row[0];
        String name = (u.name + " " + u.family).trim();
        JsonObject o = new JsonObject();
        o.addProperty("rank", (Long) row[2]);
        o.addProperty("name", name.isEmpty() ? u.phone : name);
        o.addProperty("point", (Integer) row[1]);
        return o;
    }

    /** points: what could have been earned in the finished matches; earned: what the user earned. */
    public synchronized JsonObject chart(String sender) {
        long now = System.currentTimeMillis();
        int possible = 0;
        for (Fixture f : fixtures)
            if (status(f, now) == 3)
                possible += POINTS[1];
        JsonObject o = new JsonObject();
        o.addProperty("points", possible);
        o.addProperty("earned", points(users.get(sender), now));
        return o;
    }

    public synchronized JsonObject register(JsonObject basicUser) {
        User u = user(basicUser.get("phone").getAsString());
        fillUser(u, basicUser);
        return userJson(u);
    }

    public synchronized JsonObject userInfo(String phone) {
        User u = users.get(phone);
        return u == null || !u.registered ? null : userJson(u);
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("name", u.name);
        o.addProperty("family", u.family);
        o.addProperty("phone", u.phone);
        o.addProperty("gender", u.gender);
        o.addProperty("birth", u.birth);
        o.addProperty("email", u.email);
        return o;
    }

    public synchronized boolean verifyUser(String phone) {
        User u = users.get(phone);
        return u != null && u.registered;
    }

    /** Sets the favourite team; answers the number of its fans, or null for an unknown team. */
    public synchronized Integer favTeam(String sender, int teamId) {
        if (sender == null || !teams.containsKey(Math.abs(teamId)))
            return null;
        user(sender).favTeam = Math.abs(teamId);
        int fans = 0;
        for (User u : users.values())
            if (u.favTeam == Math.abs(teamId))
                fans++;
        return fans;
    }

    /** Sets the champion, worth what a champion is worth now; answers the number who chose it. */
    public synchronized Integer champion(String sender, int teamId) {
        if (sender == null || !teams.containsKey(Math.abs(teamId)))
            return null;
        User u = user(sender);
        if (u.champion != Math.abs(teamId)) {
            u.champion = Math.abs(teamId);
            u.championPoint = championValue();
        }
        int fans = 0;
        for (User other : users.values())
            if (other.champion == Math.abs(teamId))
                fans++;
        return fans;
    }

    /** A feeling sent during a match (the push event matchUserFeedback); answers the new counts. */
    public synchronized JsonObject feedback(String did, JsonObject event) {
        int matchId = event.get("mId").getAsInt();
        int feel = event.get("cFeel").getAsInt();
        Fixture f = fixture(matchId);
        if (f == null || did == null)
            return null;
        if (feel < 0 || feel > 2)
            throw new IllegalArgumentException("feel " + feel);
        long now = System.currentTimeMillis();
        if (status(f, now) == 2) {
            Map<String, List<long[]>> byDevice = feedbacks.get(matchId);
            if (byDevice == null)
                feedbacks.put(matchId, byDevice = new LinkedHashMap<>());
            List<long[]> mine = byDevice.get(did);
            if (mine == null)
                byDevice.put(did, mine = new ArrayList<>());
            mine.add(new long[]{now, feel, event.has("min") ? event.get("min").getAsInt() : 0});
        }
        JsonObject o = new JsonObject();
        o.addProperty("mId", matchId);
        o.add("feels", feelCounts(matchId));
        o.addProperty("disable", status(f, now) != 2);
        return o;
    }

    /** [angry, poker, happy]: each installation counted once, with its last feeling. */
    private JsonArray feelCounts(int matchId) {
        int[] counts = new int[3];
        Map<String, List<long[]>> byDevice = feedbacks.get(matchId);
        if (byDevice != null)
            for (List<long[]> list : byDevice.values())
                counts[(int) list.get(list.size() - 1)[1]]++;
        JsonArray a = new JsonArray();
        for (int c : counts)
            a.add(c);
        return a;
    }

    /** The fields of MatchFeedback: the counts and this installation's own feedbacks. */
    public synchronized JsonObject feedbacks(String did, int matchId) {
        if (fixture(matchId) == null)
            return null;
        JsonArray list = new JsonArray();
        Map<String, List<long[]>> byDevice = feedbacks.get(matchId);
        if (byDevice != null && byDevice.containsKey(did)) {
            for (long[] f : byDevice.get(did)) {
                JsonObject o = new JsonObject();
                o.addProperty("time", f[0]);
                o.addProperty("feel", (int) f[1]);
                o.addProperty("min", (int) f[2]);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("stat", feelCounts(matchId));
        o.add("feedbacks", list);
        return o;
    }
}

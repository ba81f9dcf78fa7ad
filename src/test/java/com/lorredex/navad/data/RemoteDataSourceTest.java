package com.lorredex.navad.data;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.StandIn;
import com.lorredex.navad.ServerCoordinator;
import com.lorredex.navad.callback.GetFeedbackCallback;
import com.lorredex.navad.callback.GetHomeCallbacks;
import com.lorredex.navad.callback.GetLeagueTableCallback;
import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.callback.SetChampionCallback;
import com.lorredex.navad.callback.SetFavTeamCallback;
import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.navad.data.model.ChartData;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.LeaderBoard;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchFeedback;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.data.model.MobileStats;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.data.model.VoteConfig;
import com.lorredex.navad.data.model.VoteResponseBean;
import com.lorredex.navad.data.model.WeekPoints;
import com.lorredex.navad.data.model.WinnersData;
import com.lorredex.navad.data.model.home.HomeData;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;
import com.lorredex.push.EventMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote calls through the app's own DataRepository against the server stand-in, started
 * on a free loopback port for each test, with gen.baseUrl pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDataSourceTest {

    /** Phones as the app keeps and sends them (Preferences turns a leading 09 into 989). */
    private static final String A = "989350000001";
    /**
     * A second user, switched to with as(B), so that a match gets predictions from two phones.
     */
    private static final String B = "989350000002";
    /** A seeded user who voted right in the last finished poll and predicted match 26. */
    private static final String SEEDED = "989120000003";
    /** In the tests' seed match 26 kicks off 6 s after the server starts and ends 2-1. */
    private static final int SOON = 26;

    /**
     * Replaced by serve() when a test restarts the server; stopServer stops whichever instance is
     * current.
     */
    private NavadServer server;
    /**
     * Wall-clock time taken just before the current server started; the points test sleeps until
     * 6.5 s past it, half a second beyond match 26's kick-off.
     */
    private long started;
    /**
     * The tests' changed copy of the data file, kept so that serve() can start a later server from
     * the same data.
     */
    private JsonObject seed;

    @Before
    public void startServer() throws Exception {
        seed = StandIn.seed();
        // Only match 26 is changed, and only in this in-memory copy, which StandIn writes to a
        // temporary file; the shared data file on disk stays as it is.
        for (JsonElement e : seed.getAsJsonArray("matches")) {
            JsonObject match = e.getAsJsonObject();
            if (match.get("id").getAsInt() == SOON) {
                match.addProperty("kickoff", 0.1);
                // The result is a two-element array, first team's goals then second's, so A's
                // prediction "21" later matches it exactly.
                JsonArray result = new JsonArray();
                result.add(2);
                result.add(1);
                match.add("result", result);
            }
        }
        serve();
        // Every test starts as user A, with A's match table created.
        as(A);
    }

    /** (Re)starts the server from the tests' seed: its clock, and match 26's kick-off, start now. */
    private void serve() throws Exception {
        // Taken before the start call, so the kick-off, counted from the server's own start, comes
        // no earlier than started + 6 s.
        started = System.currentTimeMillis();
        server = StandIn.startServer(seed);
    }

    @After
    public void stopServer() {
        // Runs after every test, including those that replaced the server or stopped it
        // themselves.
        server.stop();
    }

    @Test
    public void userRegistersPicksTeamsAndGetsHome() {
        DataRepository repository = repository();
        // A is not in the seed, so verifyUser reports false until the register call below.
        assertFalse(verify(repository, A).value());
        Answer<BasicUser> registered = new Answer<>();
        // The fifth constructor argument is read back below as getBirth() 3.
        repository.register(new BasicUser("سارا", "نوری", A, 2, 3, "s@example.com"), registered.register());
        assertEquals(A, registered.value().getPhone());
        assertTrue(verify(repository, A).value());
        Answer<BasicUser> info = new Answer<>();
        repository.getUserInfo(A, info.register());
        assertEquals("نوری", info.value().getFamily());
        assertEquals(3, info.value().getBirth());
        Answer<BasicUser> unknown = new Answer<>();
        // An unknown phone reaches onFailure with 404 rather than onResponse with a null user.
        repository.getUserInfo("989990000000", unknown.register());
        assertEquals(404, unknown.error());

        // Two seeded users have Iran as favourite and one Brazil as champion.
        Answer<Integer> fans = new Answer<>();
        // The team id goes as a string and the answer is the fan count after A's choice: the 2
        // seeded Iran fans plus A give 3, while the preference is stored as the int 1.
        repository.setFavTeam(A, "1", fans.favTeam());
        assertEquals(3, (int) fans.value());
        assertEquals(1, Preferences.getInstance().getFavTeam());
        Answer<Integer> champions = new Answer<>();
        // Brazil is team 13: the 1 seeded champion pick plus A's give 2.
        repository.setChampion(A, "13", champions.champion());
        assertEquals(2, (int) champions.value());

        Answer<HomeData> home = new Answer<>();
        repository.getHome(true, A, home.home());
        HomeData data = home.value();
        // The home data reflects the two choices just made, and the champion comes with a positive
        // point value.
        assertEquals(1, data.getTournament().getFavTeam());
        assertEquals(13, data.getTournament().getChampion().getTeam());
        assertTrue(data.getTournament().getChampion().getmPoint() > 0);
        // Iran's next match: Iran - Portugal, week 3.
        Match favMatch = data.getTournament().getFavMatch();
        assertEquals(35, favMatch.getId());
        assertEquals("پرتغال", favMatch.getTeam2Name());
        // Poll 3 is the open poll, the same one the voting test reads.
        assertEquals(3, data.getVoting().getId());
        assertEquals(2, data.getSlider().size());
        assertEquals(3, data.getColor().size());
    }

    @Test
    public void predictionsReachTheMatchesAndTheirStats() {
        DataRepository repository = repository();
        List<Match> before = matches(repository);
        // The seed holds 64 matches; for A match 27 has no prediction (pred1 -1) and nobody has
        // predicted it yet (tcount 0).
        assertEquals(64, before.size());
        assertEquals(-1, find(before, 27).getPred1());
        assertEquals(0, find(before, 27).getTcount());

        // The body is the two scores as digits: "21" comes back as pred1 2 and pred2 1. B then
        // predicts "12", a second-team win, and A is made the user again so the list below is read
        // with A's prediction.
        assertEquals("OK", predict(repository, 27, "21").value().getStatus());
        as(B);
        predict(repository, 27, "12").value();
        as(A);

        Match match = find(matches(repository), 27);
        assertEquals(2, match.getPred1());
        assertEquals(1, match.getPred2());
        // tcount 2 counts the predictions of A and B together.
        assertEquals(2, match.getTcount());
        assertEquals(1, match.getPcount());

        Answer<MatchStatsResponseBean> stats = new Answer<>();
        repository.getMatchStats(27, stats.stats());
        // Both predictions are top predictions, and each side's win is 1 of 2 predictions, so 50
        // each.
        assertEquals(2, stats.value().getTopPreds().size());
        // The shares come as whole numbers (50, 0), read as doubles.
        assertEquals(50.0, stats.value().getResults().getWin1P(), 0);
        assertEquals(50.0, stats.value().getResults().getWin2P(), 0);

        // A finished match and the live one take no more predictions.
        assertEquals(300, predict(repository, 1, "10").error());
        assertEquals(300, predict(repository, 25, "10").error());
    }

    @Test
    public void pointsOfAFinishedMatchReachTheBoards() throws Exception {
        DataRepository repository = repository();
        // The first calls load the app's classes, slowly on a busy machine: make them on a server
        // that is then started afresh, so that both predictions come before the kick-off.
        predict(repository, SOON, "21").value();
        matches(repository);
        // Restarting from the same seed resets started and the kick-off, so the sleep below is
        // measured against this server; the prediction is sent again to it.
        server.stop();
        serve();
        predict(repository, SOON, "21").value();
        as(B);
        // B's 1-1 is a wrong score against the 2-1 result.
        predict(repository, SOON, "11").value();
        as(A);
        // Waits the rest of the 6 s to kick-off plus 500 ms; max(0, ...) keeps a slow run from
        // passing a negative value, which Thread.sleep rejects.
        Thread.sleep(Math.max(0, started + 6500 - System.currentTimeMillis()));

        // Exact score: 4 points; the seeded user's wrong 1-1 and B's earn 1 each.
        Match match = find(matches(repository), SOON);
        // After the wait the match list shows status 3 for match 26 and A's 4 points.
        assertEquals(3, match.getStatus());
        assertEquals(1, match.getLevel());
        assertEquals(4, match.getPoint());

        Answer<LeaderBoard> board = new Answer<>();
        repository.getLeaderBoard(A, board.leaderBoard());
        // Five top ranks and three ranks around A: the one above with 7 points, A fourth with 4,
        // the one below with 1.
        assertEquals(5, board.value().getTopRanks().size());
        assertEquals(3, board.value().getMyRanks().size());
        assertEquals(4, board.value().getMyRanks().get(1).getRank());
        assertEquals(4, board.value().getMyRanks().get(1).getPoint());
        assertEquals(7, board.value().getMyRanks().get(0).getPoint());
        assertEquals(1, board.value().getMyRanks().get(2).getPoint());

        Answer<WeekPoints> weeks = new Answer<>();
        repository.getWeeks(A, 1, weeks.weeks());
        // A's only week entry is week 1, holding the 4 points.
        assertEquals(1, weeks.value().getPoints().size());
        assertEquals(1, weeks.value().getPoints().get(0).getWeek());
        assertEquals(4, weeks.value().getPoints().get(0).getPoint());

        // 25 finished matches could have given 100 points; A earned 4 of them.
        Answer<ChartData> chart = new Answer<>();
        repository.getChartData(A, chart.chart());
        assertEquals(100, chart.value().getPoints());
        assertEquals(4, chart.value().getEarned());

        Answer<HomeData> home = new Answer<>();
        repository.getHome(true, A, home.home());
        // The home screen reports the same 4 points and rank 4 as the leader board.
        assertEquals(4, home.value().getTournament().getPoint());
        assertEquals(4, home.value().getTournament().getRank());
    }

    @Test
    public void votesAreCountedOnceAndPastPollsHaveWinners() {
        DataRepository repository = repository();
        Answer<VoteConfig> poll = new Answer<>();
        // getVotting returns the open poll 3, with no votes yet for item 2.
        repository.getVotting(A, poll.voting());
        assertEquals(3, poll.value().getConfig().getId());
        assertEquals(0, item(poll.value().getConfig().getItems(), 2).getCount());

        assertEquals("OK", vote(A, "2").value().getStatus());
        // A second vote in a poll that takes one per user is the duplicate the app reports.
        assertEquals(200, vote(A, "1").error());
        // SEEDED's vote for item 2, sent with its own phone, brings that item's count to 2.
        vote(SEEDED, "2").value();

        Answer<VoteConfig> counted = new Answer<>();
        repository.getVotting(A, counted.voting());
        assertEquals(2, item(counted.value().getConfig().getItems(), 2).getCount());
        // Item 1 stays at 0, so A's rejected second vote was not counted.
        assertEquals(0, item(counted.value().getConfig().getItems(), 1).getCount());
        // getVote is A's own accepted vote, "2", not the rejected "1".
        assertEquals("2", counted.value().getVote().getVote());

        // The last finished poll: Iran - Spain, ended 0-1.
        Answer<MobileStats> history = new Answer<>();
        repository.getVoteHistory(A, history.history());
        // Poll 2 is the last finished one; score2 1 is the second team's goal in the 0-1. A took
        // no part in it, so getVote is null.
        assertEquals(2, history.value().getId());
        assertEquals(1, history.value().getScore2());
        assertEquals(2, item(history.value().getItems(), 2).getCount());
        assertEquals(1, item(history.value().getItems(), 3).getCount());
        assertNull(history.value().getVote());

        Answer<WinnersData> winners = new Answer<>();
        repository.getWinners(winners.winners());
        // The winners belong to poll 2; the second of the two is SEEDED, with 3 participations.
        assertEquals(2, winners.value().getVotingId());
        assertEquals(2, winners.value().getWinners().size());
        assertEquals(SEEDED, winners.value().getWinners().get(1).getMobile());
        assertEquals(3, winners.value().getWinners().get(1).getParticipations());
    }

    @Test
    public void tableAndMatchFeedbackComeFromTheServer() {
        DataRepository repository = repository();
        Answer<LeagueTableResponseBean> table = new Answer<>();
        repository.getLeagueTable(true, table.table());
        List<TableResultBean> rows = table.value().getTableResultBeen();
        // 32 teams in the standings.
        assertEquals(32, rows.size());
        TableResultBean russia = row(rows, 29), brazil = row(rows, 13);
        // Russia, team 29, has 6 points and 8 goals and is not marked temporary.
        assertEquals(6, russia.getPoints());
        assertEquals(8, russia.getGoalsFor());
        assertFalse(russia.isTemporary());
        // Brazil plays the live match (1-0 up): counted, and marked temporary.
        assertEquals(4, brazil.getPoints());
        assertTrue(brazil.isTemporary());

        // The feelings sent during the live match 25 come back as counts.
        FeedbackListener listener = new FeedbackListener();
        // Registered and subscribed before the first publish, so after() can wait for each stats
        // answer.
        AdpPushClient.get().addListener(listener);
        AdpPushClient.get().subscribeEvent("matchFeedbackStats", null);
        // A first feeling 2 with no previous one adds 1 at index 2, giving [0,0,1]; changing from
        // 2 to 0 then moves that count to index 0, giving [1,0,0].
        assertEquals("[0,0,1]", listener.after(feeling(2, -1)));
        assertEquals("[1,0,0]", listener.after(feeling(0, 2)));

        Answer<MatchFeedback> feedback = new Answer<>();
        // The repository returns the same final counts, stat[0] 1 and stat[2] 0, and lists both
        // sent feelings, the later one with feel 0.
        repository.getFeedbacks(A, 25, feedback.feedback());
        assertEquals(1, feedback.value().getStat()[0]);
        assertEquals(0, feedback.value().getStat()[2]);
        assertEquals(2, feedback.value().getFeedbacks().size());
        assertEquals(0, feedback.value().getFeedbacks().get(1).getFeel());
    }

    @Test
    public void serverDownReachesTheFailureCallbacks() {
        // Stopped before any call, so each request fails; every failure callback here receives
        // 500.
        server.stop();
        DataRepository repository = repository();
        Answer<HomeData> home = new Answer<>();
        repository.getHome(true, A, home.home());
        assertEquals(500, home.error());
        Answer<List<Match>> matches = new Answer<>();
        repository.getAllMatches(false, A, matches.matches());
        assertEquals(500, matches.error());
        assertEquals(500, predict(repository, 27, "10").error());
        assertEquals(500, verify(repository, A).error());
    }

    // ---------------------------------------------------------------- helpers

    private static DataRepository repository() {
        return NavadApplication.getInstance().getDataRepositoryComponent().getDataRepository();
    }

    /** Makes phone the app's user, with its own match table, as the sign-in does. */
    private static void as(String phone) {
        // matches() reads the user back through getTempUsername, so this switch decides whose
        // predictions are listed. Unlike StandIn.signIn it sets no user id, teams or wizard state,
        // and it ignores a failed table creation.
        Preferences.getInstance().setTempUsername(phone);
        NavadApplication.getInstance().getDatabaseHelper().createUserLeagueTable(phone, new Callback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    /**
     * Returns the Answer unread, so the caller picks value() for a success or error() for a
     * failure code.
     */
    private static Answer<Boolean> verify(DataRepository repository, String phone) {
        Answer<Boolean> answer = new Answer<>();
        repository.verifyUser(phone, answer.check());
        return answer;
    }

    private static List<Match> matches(DataRepository repository) {
        Answer<List<Match>> answer = new Answer<>();
        // Reads the list for whichever phone as() set last.
        repository.getAllMatches(false, Preferences.getInstance().getTempUsername(), answer.matches());
        return answer.value();
    }

    private static Answer<VoteResponseBean> predict(DataRepository repository, int matchId, String body) {
        Answer<VoteResponseBean> answer = new Answer<>();
        // No phone is passed; the predicting user is the one as() last set, which is how B's
        // prediction counts separately from A's.
        repository.sendPrediction(null, null, matchId, body, answer.vote());
        return answer;
    }

    /** As the poll page sends it. */
    private static Answer<VoteResponseBean> vote(String phone, String body) {
        Answer<VoteResponseBean> answer = new Answer<>();
        // Poll id 3 is fixed, the open poll; the phone is passed explicitly, so voting as SEEDED
        // needs no as().
        ServerCoordinator.getInstance().vote(null, phone, 3, body, false, answer.vote());
        return answer;
    }

    private static Match find(List<Match> matches, int id) {
        for (Match m : matches)
            if (m.getId() == id)
                return m;
        // A missing id fails the test with that id instead of a NullPointerException later.
        throw new AssertionError("no match " + id);
    }

    private static ItemBean3 item(List<ItemBean3> items, int index) {
        for (ItemBean3 i : items)
            if (i.getIndex() == index)
                return i;
        // A missing item index fails the test by name.
        throw new AssertionError("no item " + index);
    }

    private static TableResultBean row(List<TableResultBean> rows, int teamId) {
        for (TableResultBean r : rows)
            if (r.getTeamId() == teamId)
                return r;
        // A missing team id fails the test by name.
        throw new AssertionError("no team " + teamId);
    }

    /** The event MatchDetailActivity.sendEmotion publishes for the live match. */
    private static JSONObject feeling(int current, int previous) {
        try {
            JSONObject event = new JSONObject();
            event.put("mId", 25);
            event.put("min", 50);
            event.put("cFeel", current);
            // pFeel is left out for a first feeling, which callers mark with -1.
            if (previous != -1)
                event.put("pFeel", previous);
            return event;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Receives the push client's events and keeps the data of the latest one; the AtomicReference
     * hands it to the test thread polling in await().
     */
    public static class FeedbackListener {
        private final AtomicReference<JSONObject> stats = new AtomicReference<>();

        public void onEvent(EventMessage message) {
            stats.set(message.getData());
        }

        String after(JSONObject event) {
            // Cleared first so that await() returns the stats answering this event, not those left
            // by the previous one.
            stats.set(null);
            AdpPushClient.get().publishEvent("matchUserFeedback", event, true);
            try {
                // The stats event carries a feels array of three counts, returned as its JSON
                // text.
                return await(stats).getJSONArray("feels").toString();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the value is set, for the calls answered from other threads. */
    private static <T> T await(AtomicReference<T> ref) {
        // Ten-second limit; null marks "not answered yet", so only a non-null value ends the wait
        // early.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks posted to the main thread while the test
            // thread waits here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "no answer" after the limit rather than returning null.
        assertTrue("no answer", ref.get() != null);
        return ref.get();
    }

    /** What one callback delivered: {true, value} or {false, error code}. */
    private static class Answer<T> {
        /**
         * Each result is wrapped in an array, so a callback that delivers a null value still ends
         * the wait in await().
         */
        private final AtomicReference<Object[]> got = new AtomicReference<>();

        void ok(Object value) {
            got.set(new Object[]{true, value});
        }

        void fail(int code) {
            got.set(new Object[]{false, code});
        }

        @SuppressWarnings("unchecked")
        T value() {
            Object[] o = await(got);
            // Fails naming the error code when the call failed.
            assertTrue("failed with " + o[1], (Boolean) o[0]);
            return (T) o[1];
        }

        int error() {
            Object[] o = await(got);
            // Returns the failure code, here 404, 300, 200 or 500; fails with "succeeded" on a
            // success.
            assertFalse("succeeded", (Boolean) o[0]);
            return (Integer) o[1];
        }

        /**
         * Each factory adapts one of the app's callback interfaces to ok or fail; extra arguments
         * that some callbacks receive are dropped.
         */
        DataSource.CheckUserCallback check() {
            return new DataSource.CheckUserCallback() {
                public void onResponse(boolean registered) { ok(registered); }
                public void onFailure(int code) { fail(code); }
            };
        }

        DataSource.RegisterCallback register() {
            return new DataSource.RegisterCallback() {
                public void onResponse(BasicUser user) { ok(user); }
                public void onFailure(int code) { fail(code); }
            };
        }

        SetFavTeamCallback favTeam() {
            return new SetFavTeamCallback() {
                public void onResponse(int fans) { ok(fans); }
                public void onFailure(int code) { fail(code); }
            };
        }

        SetChampionCallback champion() {
            return new SetChampionCallback() {
                public void onResponse(int fans) { ok(fans); }
                public void onFailure(int code) { fail(code); }
            };
        }

        GetHomeCallbacks home() {
            return new GetHomeCallbacks() {
                public void onResponse(HomeData data) { ok(data); }
                public void onFailure(int code) { fail(code); }
            };
        }

        DataSource.GetMatchesCallback matches() {
            return new DataSource.GetMatchesCallback() {
                public void onSuccess(List<Match> matches) { ok(matches); }
                public void onError(int code) { fail(code); }
            };
        }

        VoteCallbacks vote() {
            return new VoteCallbacks() {
                public void voteSuccess(ItemBean3 item, String vote, VoteResponseBean response) { ok(response); }
                public void voteFailure(int code) { fail(code); }
            };
        }

        GetMatchStatsCallback stats() {
            return new GetMatchStatsCallback() {
                public void getStatsSuccess(MatchStatsResponseBean stats, Match match, LastResults last) { ok(stats); }
                public void getStatsFailure(int code) { fail(code); }
            };
        }

        DataSource.LeaderBoardCallback leaderBoard() {
            return new DataSource.LeaderBoardCallback() {
                public void onResponse(LeaderBoard board) { ok(board); }
                public void onFailure(int code) { fail(code); }
            };
        }

        DataSource.WeeksCallback weeks() {
            return new DataSource.WeeksCallback() {
                // The predictions and matches counts are dropped; only WeekPoints is kept.
                public void onResponse(WeekPoints weeks, int predictions, int matches) { ok(weeks); }
                public void onFailure(int code) { fail(code); }
            };
        }

        DataSource.ChartCallback chart() {
            return new DataSource.ChartCallback() {
                public void onResponse(ChartData chart) { ok(chart); }
                public void onFailure(int code) { fail(code); }
            };
        }

        DataSource.GetVoteCallback voting() {
            return new DataSource.GetVoteCallback() {
                public void onSuccess(VoteConfig config) { ok(config); }
                public void onError(int code) { fail(code); }
            };
        }

        DataSource.GetResultCallback history() {
            return new DataSource.GetResultCallback() {
                public void onSuccess(MobileStats stats) { ok(stats); }
                public void onError(int code) { fail(code); }
            };
        }

        DataSource.GetWinnersCallback winners() {
            return new DataSource.GetWinnersCallback() {
                public void onSuccess(WinnersData winners) { ok(winners); }
                public void onError(int code) { fail(code); }
            };
        }

        GetLeagueTableCallback table() {
            return new GetLeagueTableCallback() {
                public void getSuccess(LeagueTableResponseBean table) { ok(table); }
                public void getFailure(int code) { fail(code); }
            };
        }

        GetFeedbackCallback feedback() {
            return new GetFeedbackCallback() {
                public void onResponse(MatchFeedback feedback) { ok(feedback); }
                public void onFailure(int code) { fail(code); }
            };
        }
    }
}

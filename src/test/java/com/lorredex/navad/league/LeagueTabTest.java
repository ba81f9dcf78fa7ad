/*
 * Robolectric tests that drive the app's league tab end to end. Before each test a NavadServer is
 * started through StandIn and a user is signed in. Each test then builds the launcher activity,
 * clicks its login button and builds MainActivity from the intent that click started. Helpers poll
 * the main looper until the tab's ViewPager, its pages and their RecyclerView rows have loaded,
 * and find a row by the text of its match id. Tests edit the server's seed JSON and restart it, or
 * send predictions and feelings over HTTP as a second device, then assert what the screens show.
 * Set leagueMode before startMain: startMain and showTab wait for the mode and tab count it
 * implies.
 */
package com.lorredex.navad.league;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.text.Layout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.StandIn;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.league.detail.MatchDetailActivity;
import com.lorredex.navad.league.prediction.PredictionFragment;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.cards.EmotionCardFragment;
import com.lorredex.navad.profile.LeaderBoardFragment;
import com.lorredex.navad.table.StandingTableActivity;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.wheel.WheelView;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The league tab, each test run from the launcher as a registered seed user against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LeagueTabTest {

    /**
     * The phone number signed in by setUp and sent as the sender of every HTTP call the tests
     * make.
     */
    private static final String USER = "989120000001";
    /**
     * restartServer replaces this, so tearDown stops whichever server is current.
     */
    private NavadServer server;
    private MainActivity main;
    /**
     * Set by each openDetail call and overwritten by the next, so a test can take the last detail
     * screen it opened through pause, stop and destroy.
     */
    private ActivityController<MatchDetailActivity> detailController;
    /** The tournament's mode that the server's data file gives: cup, unless a test changes it. */
    private boolean leagueMode;

    @Before
    public void setUp() throws Exception {
        // Every test starts on the default seed; a test that needs changed data stops this server
        // through restartServer.
        server = StandIn.startServer();
        StandIn.signIn(USER, 1, 13);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ helpers

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass advances the main looper's clock by 100 ms so posted and delayed tasks run,
        // checks the condition, then sleeps 50 ms of real time so work off the main thread, such
        // as HTTP answers, can arrive. After 120 passes, which is 12 s of looper time, it fails.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Another device, or the server's own clock, talking to the server stand-in. */
    private String call(String path, String postBody) throws Exception {
        // A non-null body turns the request into a UTF-8 POST; a null body leaves it a GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (postBody != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(postBody.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getInputStream();
        // With the \A delimiter, Scanner's next() returns the whole answer as one token; an empty
        // answer throws NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private void startMain() throws Exception {
        // The launcher is set up and its posted work run before the login click, so the button is
        // ready when it is clicked.
        Activity intro = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.login).performClick();
        // MainActivity is built from the intent the login click started, so it gets whatever
        // extras the launcher put on it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The live row's endless animation asks for a frame after each frame: from here frames come
        // only as the waits below move the clock, a tenth of a second apart.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        // The home tab's load tells the app the tournament's mode.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares with the field, so a test that seeds league mode must also set
                // leagueMode to true first, or this wait times out.
                return Preferences.getInstance().isLeagueMode() == leagueMode;
            }
        });
    }

    private LeagueFragment openLeague() throws Exception {
        startMain();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_league);
        return shownLeague();
    }

    private LeagueFragment shownLeague() throws Exception {
        // Two waits in order: the frame must first hold a LeagueFragment, then its pager must have
        // an adapter. An adapter alone does not mean all tabs are there; showTab checks the count.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof LeagueFragment;
            }
        });
        final LeagueFragment league = (LeagueFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager(league).getAdapter() != null;
            }
        });
        return league;
    }

    private static ViewPager pager(LeagueFragment league) {
        // getView() is null until the fragment's view exists, so callers wait before calling this.
        return (ViewPager) league.getView().findViewById(R.id.viewPager);
    }

    private static Fragment page(LeagueFragment league, int tab) {
        ViewPager pager = pager(league);
        // Asks the pager's adapter for the page fragment at that position; its view stays null
        // until the pager has created the page, which showTab waits for.
        return (Fragment) pager.getAdapter().instantiateItem(pager, tab);
    }

    /** Opens a tab, once the pager holds all its tabs (13; 6 weeks in league mode), and waits until its match rows are there. */
    private RecyclerView showTab(final LeagueFragment league, final int tab) throws Exception {
        // An array because the anonymous Callable cannot assign a local variable.
        final RecyclerView[] rows = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = pager(league);
                // The tab count depends on the mode: 13 tabs in cup mode, 6 weeks in league mode.
                if (pager.getAdapter().getCount() != (leagueMode ? 6 : 13))
                    return false;
                // setCurrentItem is repeated on each pass until the pager reports the wanted tab,
                // because the pager may not have taken it yet.
                if (pager.getCurrentItem() != tab)
                    pager.setCurrentItem(tab);
                View page = page(league, tab).getView();
                if (page == null)
                    return false;
                // The rows sit under R.id.list when the page has that view and under
                // R.id.final_match otherwise.
                rows[0] = (RecyclerView) page.findViewById(page.findViewById(R.id.list) != null ? R.id.list : R.id.final_match);
                // Done only once the tab is current and its adapter holds at least one row; a tab
                // with no matches times out.
                return pager.getCurrentItem() == tab && rows[0].getAdapter() != null && rows[0].getAdapter().getItemCount() > 0;
            }
        });
        return rows[0];
    }

    /** Lays a list out tall enough for all its rows: the paused frame clock runs no layout pass. */
    private static void layOut(View list) {
        // 1080 px wide and exactly 20000 px tall, so the RecyclerView binds a child for every row
        // instead of only the ones a screen would hold. Rows beyond 20000 px would stay unbound,
        // and row() would not find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private static View row(RecyclerView rows, int matchId) {
        layOut(rows);
        // Matches each bound child's match_id text against the id in decimal. League mode shows no
        // ids, so this works only for cup-mode rows.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (String.valueOf(matchId).equals(((TextView) row.findViewById(R.id.match_id)).getText().toString()))
                return row;
        }
        // On a miss, the message lists the ids that were bound and the adapter's count, which
        // tells an unbound row apart from a match absent from the list.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++)
            ids.append(((TextView) rows.getChildAt(i).findViewById(R.id.match_id)).getText()).append(' ');
        throw new AssertionError("no row for match " + matchId + " among " + ids + "of " + rows.getAdapter().getItemCount());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shows(View root, String text) {
        // Depth-first search for a TextView whose whole text equals the given string.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (shows(((ViewGroup) root).getChildAt(i), text))
                    return true;
        return false;
    }

    private static String str(int id, Object... args) {
        // Formats the string resource with the given arguments.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static Match match(LeagueFragment league, int key, final int id) {
        final Match[] found = new Match[1];
        // found is read as soon as getWeekMatches returns. The helper therefore yields a match
        // only when the callback runs before that return; otherwise, or when no match has the id,
        // it returns null.
        league.getWeekMatches(key, new LeagueContract.GetWeekMatchesCallBack() {
            public void onSuccess(List<Match> matchList) {
                for (Match m : matchList)
                    if (m.getId() == id)
                        found[0] = m;
            }

            public void onError() {
            }
        });
        return found[0];
    }

    /** Pulls a tab's list down, as the user does to refresh it. */
    private static SwipeRefreshLayout pullDown(Fragment tab) throws Exception {
        // Calls the layout's private refresh listener directly in place of a swipe gesture. The
        // field name is the support library's private one: if it changes, getDeclaredField throws
        // NoSuchFieldException, and with no listener set the call throws NullPointerException.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.getView().findViewById(R.id.refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    /** Restarts the server from a changed copy of its data file. */
    private void restartServer(JsonObject seed) throws Exception {
        // The old server is stopped first, and the field holds the new one so tearDown stops it.
        server.stop();
        server = StandIn.startServer(seed);
    }

    /** A match of the server's data file, by its id. */
    private static JsonObject seedMatch(JsonObject seed, int id) {
        // Relies on the seed's matches array being ordered by id from 1: id 33 is index 32.
        // Nothing checks the element's own id.
        return seed.getAsJsonArray("matches").get(id - 1).getAsJsonObject();
    }

    private PredictionFragment sheetFor(final WeekFragment week, final int matchId) throws Exception {
        final PredictionFragment[] sheet = new PredictionFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Takes a sheet only when it is added, has a view, carries the wanted match under
                // "key-match-data" and shows its buttons row. The same wait finds the sheet that
                // "next" opens.
                for (Fragment f : week.getChildFragmentManager().getFragments())
                    if (f instanceof PredictionFragment && f.isAdded() && f.getView() != null
                            && ((Match) f.getArguments().getParcelable("key-match-data")).getId() == matchId
                            && f.getView().findViewById(R.id.buttons).getVisibility() == View.VISIBLE)
                        sheet[0] = (PredictionFragment) f;
                return sheet[0] != null;
            }
        });
        return sheet[0];
    }

    private MatchDetailActivity openDetail(RecyclerView rows, int matchId) throws Exception {
        // Clicking a row starts the detail activity; the wait below picks up the intent it
        // started.
        row(rows, matchId).performClick();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(main).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(MatchDetailActivity.class.getName(), started[0].getComponent().getClassName());
        // The controller is kept in the field so a test can later drive this activity's lifecycle.
        detailController = Robolectric.buildActivity(MatchDetailActivity.class, started[0]).setup();
        MatchDetailActivity detail = detailController.get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    // ------------------------------------------------------------------ tests

    /** Groups, rounds and final stage, each row with teams, score and the user's prediction; pull to refresh. */
    @Test
    public void browsesFixturesAndRefreshesChanges() throws Exception {
        LeagueFragment league = openLeague();
        ViewPager pager = pager(league);
        // Eight group tabs, three knockout rounds and two titles from string resources: 13 pages,
        // the cup-mode count.
        String[] titles = {"A", "B", "C", "D", "E", "F", "G", "H", "1/8", "1/4", "1/2",
                str(R.string.classification), str(R.string.championship)};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i).toString());
        // The first load stores a timestamp; after the refresh it may be equal if both loads fall
        // in the same millisecond, hence >= further down.
        long firstLoad = Preferences.getInstance().getTimeStamp();
        assertTrue(firstLoad > 0);

        RecyclerView groupA = showTab(league, 0);
        assertEquals(6, groupA.getAdapter().getItemCount());
        View played = row(groupA, 1);
        assertEquals("روسیه", text(played, R.id.team1));
        assertEquals("عربستان", text(played, R.id.team2));
        // Match 1 has a result and a prediction. Match 33 has no prediction yet, so its row shows
        // dashes.
        assertEquals(str(R.string.result_holder, "0", "5"), text(played, R.id.result));
        assertEquals(str(R.string.prediction_holder, "0", "2"), text(played, R.id.prediction));
        assertEquals(str(R.string.prediction_holder, "-", "-"), text(row(groupA, 33), R.id.prediction));

        // The user predicts match 33 on another device; pulling the list down fetches that change.
        assertTrue(call("pred?sender=" + USER + "&votingId=33&body=31&did=other", null).contains("\"OK\""));
        final SwipeRefreshLayout refresh = pullDown(page(league, 0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both the end of the refresh and the new prediction, because the row
                // can update before or after the spinner stops.
                return !refresh.isRefreshing() && text(row(groupA, 33), R.id.prediction).equals(str(R.string.prediction_holder, "1", "3"));
            }
        });
        assertTrue(Preferences.getInstance().getTimeStamp() >= firstLoad);

        // Tab 8 is the round of 16, with 8 matches; tab 12, the last, holds only match 64.
        RecyclerView roundOf16 = showTab(league, 8);
        assertEquals(8, roundOf16.getAdapter().getItemCount());
        assertEquals("اول گروه A", text(row(roundOf16, 50), R.id.team1));
        RecyclerView last = showTab(league, 12);
        assertEquals(1, last.getAdapter().getItemCount());
        assertEquals("برنده بازی 61", text(row(last, 64), R.id.team1));
    }

    /** In league mode, a match moved into a later week is refreshed there when the list is pulled down. */
    @Test
    public void refreshesAMatchMovedIntoAWeek() throws Exception {
        JsonObject seed = StandIn.seed();
        seed.addProperty("leagueMode", true);
        // Set before openLeague so startMain waits for league mode and showTab for 6 tabs.
        leagueMode = true;
        // vweek puts match 33 into week 2 in the server's data.
        seedMatch(seed, 33).addProperty("vweek", 2);
        restartServer(seed);
        LeagueFragment league = openLeague();
        // Tab index 1 is the second week.
        final RecyclerView week2 = showTab(league, 1);
        // League mode shows no match ids: match 33, moved from week 1, comes first in week 2.
        layOut(week2);
        assertEquals(str(R.string.prediction_holder, "-", "-"), text(week2.getChildAt(0), R.id.prediction));
        assertTrue(call("pred?sender=" + USER + "&votingId=33&body=31&did=other", null).contains("\"OK\""));
        pullDown(page(league, 1));
        // Lays the list out again on each pass, because with frames paused nothing else rebinds
        // the rows.
        waitFor(() -> {
            layOut(week2);
            return text(week2.getChildAt(0), R.id.prediction).equals(str(R.string.prediction_holder, "1", "3"));
        });
    }

    /** A match moved into the classification round is refreshed there too, each time the list is pulled down. */
    @Test
    public void refreshesAMatchMovedIntoTheClassificationRound() throws Exception {
        JsonObject seed = StandIn.seed();
        // vweek 5 puts match 62 into the classification round, tab 11.
        seedMatch(seed, 62).addProperty("vweek", 5);
        restartServer(seed);
        LeagueFragment league = openLeague();
        final RecyclerView classification = showTab(league, 11);
        final SwipeRefreshLayout refresh = pullDown(page(league, 11));
        // The first pull must finish with two rows in the round before the prediction is sent, so
        // the second pull tests a refresh of an already moved match.
        waitFor(() -> !refresh.isRefreshing() && classification.getAdapter().getItemCount() == 2);
        assertTrue(call("pred?sender=" + USER + "&votingId=62&body=31&did=other", null).contains("\"OK\""));
        pullDown(page(league, 11));
        waitFor(() -> text(row(classification, 62), R.id.prediction).equals(str(R.string.prediction_holder, "1", "3")));
    }

    /** In cup mode week 1 is the group stage: during it the tab opens on the favourite team's group (Iran's, B). */
    @Test
    public void opensOnTheFavouriteTeamsGroupDuringTheGroupStage() throws Exception {
        // Does not use openLeague: the favourite's group must be known before the league tab
        // opens.
        startMain();
        // The home tab's card of the favourite team's next match tells the app the team's group.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Groups count from 1 and tabs from 0: group 2 is tab index 1, titled B.
                return Preferences.getInstance().getFavTeamGroup() == 2;
            }
        });
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_league);
        final LeagueFragment league = shownLeague();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for all 13 tabs before reading the current item, so the check is made
                // after the pager is filled.
                return pager(league).getAdapter().getCount() == 13;
            }
        });
        assertEquals(1, pager(league).getCurrentItem());
    }

    /** A row draws its whole prediction on one line inside its box, the number given first (the left team's) on the left. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsTheWholePredictionWithTheLeftTeamsNumberOnTheLeft() throws Exception {
        // NATIVE graphics mode gives the TextView a real text layout, so glyph positions can be
        // measured.
        TextView prediction = (TextView) row(showTab(openLeague(), 0), 1).findViewById(R.id.prediction);
        String text = prediction.getText().toString();
        Layout layout = prediction.getLayout();
        assertEquals(1, layout.getLineCount());
        // Saudi Arabia, on the left, 0; Russia, on the right, 2: left, top, right, bottom of each.
        float[] bounds = new float[8];
        // Each call writes left, top, right and bottom of one character: bounds 0 to 3 hold the
        // '0', bounds 4 to 7 the '2'. The offsets are found with indexOf, which takes the first
        // occurrence in the text.
        layout.fillCharacterBounds(text.indexOf('0'), text.indexOf('0') + 1, bounds, 0);
        layout.fillCharacterBounds(text.indexOf('2'), text.indexOf('2') + 1, bounds, 4);
        // The right edge of the '0' must not pass the left edge of the '2'.
        assertTrue(bounds[2] <= bounds[4]);
        assertTrue(bounds[0] >= 0);
        // Layout coordinates start inside the padding, so the right edge is compared with the
        // width minus both horizontal paddings, and the bottom edge is shifted by the top padding.
        assertTrue(bounds[6] <= prediction.getWidth() - prediction.getTotalPaddingLeft() - prediction.getTotalPaddingRight());
        assertTrue(prediction.getTotalPaddingTop() + Math.max(bounds[3], bounds[7]) <= prediction.getHeight());
    }

    /** The sheet's ranks, form and last results; the wheels' score stored on the server and in the row; next. */
    @Test
    public void predictsAScoreAndMovesToTheNextMatch() throws Exception {
        LeagueFragment league = openLeague();
        RecyclerView groupA = showTab(league, 0);
        // Clicking a row's prediction opens the prediction sheet as a child fragment of the week
        // page.
        row(groupA, 33).findViewById(R.id.prediction).performClick();
        WeekFragment week = (WeekFragment) page(league, 0);
        PredictionFragment sheet = sheetFor(week, 33);
        View view = sheet.getView();
        // Uruguay (2nd of group A, two wins) against Russia (1st, two wins).
        assertEquals("2", text(view, R.id.right_rank));
        assertEquals("1", text(view, R.id.left_rank));
        assertEquals("2", text(view, R.id.right_point));
        assertEquals("2", text(view, R.id.left_point));
        // The form columns only need some children; their exact count is not checked.
        assertTrue(((ViewGroup) view.findViewById(R.id.right_col)).getChildCount() > 0);
        assertTrue(((ViewGroup) view.findViewById(R.id.left_col)).getChildCount() > 0);

        ((WheelView) view.findViewById(R.id.right_team_goals)).setCurrentItem(3);
        ((WheelView) view.findViewById(R.id.left_team_goals)).setCurrentItem(1);
        // Sending stores the wheels' values: right 3, left 1.
        view.findViewById(R.id.send_action).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(row(groupA, 33), R.id.prediction).equals(str(R.string.prediction_holder, "1", "3"));
            }
        });
        // "next" opens the sheet of the week's following match.
        sheetFor(week, 34);
        // The app's local database holds pred1 3 from the right wheel and pred2 1 from the left.
        Match stored = NavadApplication.getInstance().getDatabaseHelper().getMatch(33);
        assertEquals(3, stored.getPred1());
        assertEquals(1, stored.getPred2());
        // The server's stats for match 33 list the prediction as "31", pred1 then pred2.
        assertTrue(call("matchStats?id=33&sender=" + USER + "&did=x", null).contains("[\"31\",1]"));
    }

    /** A prediction sent after kick-off is refused with the code's message. */
    @Test
    public void refusesAPredictionAfterKickOff() throws Exception {
        LeagueFragment league = openLeague();
        RecyclerView groupE = showTab(league, 4);
        // The list was loaded just before match 25 kicked off.
        match(league, 69, 25).setStatus(1);
        row(groupE, 25).findViewById(R.id.prediction).performClick();
        PredictionFragment sheet = sheetFor((WeekFragment) page(league, 4), 25);
        // Cleared so the toast read below can only come from this send.
        ShadowToast.reset();
        sheet.getView().findViewById(R.id.send_action).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The expected message goes through PersianReshape.reshape, since the toast view shows the
        // reshaped text.
        assertEquals(PersianReshape.reshape(str(R.string.error_pred_fail_late)),
                text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
    }

    /** Venue, counts, top scores, shares and last results; the standing card of a knockout place. */
    @Test
    public void showsTheMatchDetail() throws Exception {
        LeagueFragment league = openLeague();
        final MatchDetailActivity detail = openDetail(showTab(league, 4), 26);
        final View body = detail.findViewById(R.id.body);
        // Waits for both the venue text and the win-share views, which fill in separately.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(body, "ورزشگاه سن پترزبورگ") && detail.findViewById(R.id.winLeftPr) != null;
            }
        });
        assertEquals(Utils.addAmountSeparator("1") + " " + str(R.string.nafar), text(body, R.id.count));
        assertTrue(shows(body, str(R.string.result_holder, "1", "1")));
        assertEquals(Utils.showNumberWithPercent(100.0), text(body, R.id.draw));
        assertEquals(Utils.showNumberWithPercent(0.0), text(body, R.id.winRight));
        assertTrue(shows(body, str(R.string.team_last_matches, "صربستان")));
        assertTrue(shows(body, str(R.string.team_last_matches, "سوئیس")));

        // A second detail screen, from the round of 16; detailController now points to it.
        final MatchDetailActivity knockout = openDetail(showTab(league, 8), 50);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows(knockout.findViewById(R.id.body), str(R.string.group) + " A");
            }
        });
        ListView standing = (ListView) knockout.findViewById(R.id.standing_table);
        // The standing card lists one group: four rows.
        assertEquals(4, standing.getAdapter().getCount());
    }

    /** A feeling on a live match goes to the server, and the counts it answers are shown. */
    @Test
    public void reactsToALiveMatch() throws Exception {
        LeagueFragment league = openLeague();
        final MatchDetailActivity detail = openDetail(showTab(league, 4), 25);
        final EmotionCardFragment[] card = new EmotionCardFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The feelings card is a child fragment in the detail's R.id.emotions frame; it
                // and its view may arrive after the screen opens.
                card[0] = (EmotionCardFragment) detail.getSupportFragmentManager().findFragmentById(R.id.emotions);
                return card[0] != null && card[0].getView() != null;
            }
        });
        // Someone else is angry meanwhile; this user is happy.
        call("matchUserFeedback?did=other", "{\"mId\":25,\"cFeel\":0,\"min\":10}");
        card[0].getView().findViewById(R.id.happy_layout).performClick();
        // The user's own feeling shows at once, before any answer from the server.
        assertEquals("1", text(card[0].getView(), R.id.happy_percent));
        final View cardView = card[0].getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server's answer then adds the other device's anger: one angry out of two
                // feedbacks, with happy unchanged.
                return text(cardView, R.id.angry_percent).equals("1") && text(cardView, R.id.feedback_count).equals("2");
            }
        });
        assertEquals("1", text(cardView, R.id.happy_percent));
    }

    /** A detail screen once closed takes no more of the live match's events. */
    @Test
    public void aClosedDetailScreenTakesNoMoreLiveEvents() throws Exception {
        RecyclerView groupE = showTab(openLeague(), 4);
        // The first screen is backed out and taken through pause, stop and destroy before a second
        // one opens for the same match.
        MatchDetailActivity closed = openDetail(groupE, 25);
        closed.onBackPressed();
        detailController.pause().stop().destroy();
        final MatchDetailActivity detail = openDetail(groupE, 25);
        final int[] events = new int[1];
        // LocalBroadcastManager.getInstance returns one app-wide instance, so this receiver sees
        // every "emotion_received" broadcast, whichever screen sends it.
        LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events[0]++;
            }
        }, new IntentFilter("emotion_received"));
        waitFor(() -> detail.findViewById(R.id.happy_layout) != null);
        detail.findViewById(R.id.happy_layout).performClick();
        // After the first event, the clock moves on one more second; any further event would raise
        // the count above 1.
        waitFor(() -> events[0] > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, events[0]);
        assertTrue(closed.isDestroyed());
    }

    /** The standings from the server's table with the live bar; the leaderboard from the league screen. */
    @Test
    public void showsTheStandingsAndTheLeaderboard() throws Exception {
        LeagueFragment league = openLeague();
        league.getView().findViewById(R.id.table).performClick();
        // The table click starts its activity at once, so no wait is needed before reading the
        // intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StandingTableActivity.class.getName(), started.getComponent().getClassName());
        final StandingTableActivity table = Robolectric.buildActivity(StandingTableActivity.class, started).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) table.findViewById(R.id.standing);
                return list.getAdapter() != null && list.getAdapter().getCount() > 0
                        && table.findViewById(R.id.live).getVisibility() == View.VISIBLE;
            }
        });
        View standing = table.findViewById(R.id.standing);
        // The standing list needs a manual layout, because the paused frame clock runs no layout
        // pass.
        layOut(standing);
        assertTrue(shows(standing, "روسیه"));

        league.getView().findViewById(R.id.leaderBoard).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The leaderboard is added to the main activity with its canonical class name as
                // tag.
                return main.getSupportFragmentManager().findFragmentByTag(LeaderBoardFragment.class.getCanonicalName()) != null;
            }
        });
    }

    /** Shaking the phone opens the league tab. */
    @Test
    public void shakingOpensTheLeagueTab() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before startMain so the app finds it when it registers its
        // listener.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        startMain();
        // A single reading of 45 on the x axis alone is enough for the league tab to open;
        // shownLeague waits for it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{45f, 0f, 0f}).build());
        LeagueFragment league = shownLeague();
        assertEquals(R.id.menu_league, ((BottomBar) main.findViewById(R.id.bottomBar)).getCurrentTabId());
        // The tab shows all 13 cup-mode pages.
        assertEquals(13, pager(league).getAdapter().getCount());
    }
}

/*
 * Robolectric tests of the profile tab, its leaderboard and its settings, run against a local
 * server as the user USER. Most expected values are read from that server through ask, so the
 * asserts follow its data file instead of fixed numbers. startMain signs in and goes from the
 * launcher to MainActivity. openProfile waits until home has loaded before it opens the profile
 * tab, and openSettings goes one step further. useLeagueMode restarts the server, so it has to run
 * before those helpers. Fragments are looked up by a tag equal to their class's canonical name.
 */
package com.lorredex.navad.profile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.StandIn;
import com.lorredex.navad.common.Constants;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.error.view.ErrorPageFragment;
import com.lorredex.navad.data.model.Leader;
import com.lorredex.navad.data.model.LeaderBoard;
import com.lorredex.navad.data.model.MatchResultBean;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.data.model.Week;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.cards.PieChartFragment;
import com.lorredex.navad.main.cards.UserCardFragment;
import com.lorredex.navad.profile.adpter.LeaderAdapter;
import com.lorredex.navad.register.RegisterActivity;
import com.lorredex.push.AdpPushClient;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab, run from the launcher as a registered user of the server's data file. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    /**
     * Sent as sender on every server call and used to sign in.
     */
    private static final String USER = "989120000001";
    private NavadServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Restarts the server from a copy of its data file that is in league mode, its 16 matches a week. */
    private void useLeagueMode() throws Exception {
        // The old server is stopped before one is started with the changed copy, and the field is
        // updated so that tearDown stops the new one.
        server.stop();
        JsonObject data = StandIn.seed();
        data.addProperty("leagueMode", true);
        for (JsonElement match : data.getAsJsonArray("matches"))
            match.getAsJsonObject().addProperty("week", (match.getAsJsonObject().get("order").getAsInt() - 1) / 16 + 1);
        server = StandIn.startServer(data);
    }

    /**
     * Idles the main looper before each check, up to 200 tries 25 ms apart (about five seconds),
     * and then throws AssertionError.
     */
    private void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("not shown in time");
    }

    /** What the server answers the call, as JSON. */
    private JsonObject ask(String call) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + call).openStream()) {
            // The "\A" delimiter makes Scanner return the whole body as one token; an empty body
            // makes next() throw. try-with-resources closes the stream.
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private Fragment shown(FragmentManager fm, Class<?> type) {
        // Gives null while the fragment of that tag has not been added.
        return fm.findFragmentByTag(type.getCanonicalName());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Signs the user in and starts from the launcher as far as the main screen. */
    private void startMain() throws Exception {
        // Signing in has to come before the launcher is built so that its login leads on to
        // MainActivity.
        StandIn.signIn(USER, 1, 13);
        Activity intro = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.login).performClick();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
        main = controller.get();
    }

    /** Starts the main screen and opens the profile tab once home has loaded. */
    private ProfileFragment openProfile() throws Exception {
        startMain();
        // Preferences matching the server's mode is how this code tells that home's load has
        // finished before the tab changes.
        final boolean leagueMode = ask("home?sender=" + USER).getAsJsonObject("tournament").get("leagueMode").getAsBoolean();
        waitUntil(() -> Preferences.getInstance().isLeagueMode() == leagueMode);
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_profile);
        shadowOf(Looper.getMainLooper()).idle();
        final ProfileFragment profile = (ProfileFragment) shown(main.getSupportFragmentManager(), ProfileFragment.class);
        // The user card is added as a child fragment only after the profile's load.
        waitUntil(() -> shown(profile.getChildFragmentManager(), UserCardFragment.class) != null);
        return profile;
    }

    private SettingFragment openSettings() throws Exception {
        openProfile().getView().findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final SettingFragment settings = (SettingFragment) shown(main.getSupportFragmentManager(), SettingFragment.class);
        // The settings page shows mainLayout once its own load is done.
        waitUntil(() -> settings.getView().findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE);
        return settings;
    }

    @Test
    public void profileShowsUserCardAndCupChart() throws Exception {
        final ProfileFragment profile = openProfile();
        JsonObject tournament = ask("home?sender=" + USER).getAsJsonObject("tournament");
        View card = shown(profile.getChildFragmentManager(), UserCardFragment.class).getView();
        // The card shows USER's number with its first two digits replaced by a single 0.
        assertEquals("09120000001", text(card, R.id.phone));
        assertEquals(tournament.get("point").getAsString(), text(card, R.id.totalPoint));
        assertEquals(tournament.get("rank").getAsString(), text(card, R.id.myRank));

        waitUntil(() -> shown(profile.getChildFragmentManager(), PieChartFragment.class) != null);
        View chart = shown(profile.getChildFragmentManager(), PieChartFragment.class).getView();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.chart_layout).getVisibility());
        // The label is the total_points string formatted with the chart call's points.
        assertEquals(main.getString(R.string.total_points, ask("chart?sender=" + USER).get("points").getAsInt()),
                text(chart, R.id.total_point));
    }

    /**
     * The server down, first for the user card and then, once home has loaded, for the chart: the
     * error page's retry opens the profile again with its weeks or chart.
     */
    @Test
    public void failedLoadsShowTheErrorPageWhoseRetryReopensTheProfile() throws Exception {
        // With the server down from the start, home's load fails and the error page fills the
        // frame.
        server.stop();
        startMain();
        waitUntil(() -> frame() instanceof ErrorPageFragment);
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottomBar);
        bar.selectTabWithId(R.id.menu_profile);
        // The profile tab also fails with the server down; its retry brings the server back.
        retryOnceTheServerIsBack();
        bar.selectTabWithId(R.id.menu_home);
        // The return to home lets its load store cup mode, so the next profile opens with a chart.
        waitUntil(() -> !Preferences.getInstance().isLeagueMode());
        server.stop();
        bar.selectTabWithId(R.id.menu_profile);
        retryOnceTheServerIsBack();
        // The second retry must rebuild the profile with its chart child.
        assertNotNull(shown(shown(main.getSupportFragmentManager(), ProfileFragment.class).getChildFragmentManager(), PieChartFragment.class));
    }

    private Fragment frame() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private void retryOnceTheServerIsBack() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the error page, restarts the server from its data file, then retries.
        waitUntil(() -> frame() instanceof ErrorPageFragment);
        server = StandIn.startServer();
        frame().getView().findViewById(R.id.widget_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ProfileFragment profile = (ProfileFragment) shown(main.getSupportFragmentManager(), ProfileFragment.class);
        // A cup profile ends with the chart, a league profile with the weeks pager; either one
        // ends the wait.
        waitUntil(() -> shown(profile.getChildFragmentManager(), PieChartFragment.class) != null
                || profile.getView().findViewById(R.id.viewPager) != null);
    }

    @Test
    public void leagueModeProfileShowsTheServersWeeks() throws Exception {
        useLeagueMode();
        final ProfileFragment profile = openProfile();
        // The pager appears only once the weeks have loaded.
        waitUntil(() -> profile.getView().findViewById(R.id.viewPager) != null);
        JsonObject weeks = ask("weeks?sender=" + USER + "&page=1");
        assertEquals(weeks.get("totalPreds").getAsString(), text(profile.getView(), R.id.totalPreds));

        // The list belongs to the pager's page.
        final ListView list = (ListView) ((ViewGroup) profile.getView().findViewById(R.id.viewPager)).findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        JsonArray points = weeks.getAsJsonArray("points");
        // Rows follow the server's points one to one and in order.
        assertEquals(points.size(), list.getAdapter().getCount());
        for (int i = 0; i < points.size(); i++) {
            JsonObject expected = points.get(i).getAsJsonObject();
            Week week = (Week) list.getAdapter().getItem(i);
            assertEquals(expected.get("week").getAsInt(), week.getWeek());
            assertEquals(expected.get("point").getAsInt(), week.getPoint());
            assertEquals(expected.get("preds").getAsInt(), week.getPreds());
        }
    }

    @Test
    public void leaderBoardShowsRanksAndBackClosesIt() throws Exception {
        ProfileFragment profile = openProfile();
        // Tapping the rank area opens the leaderboard in the activity's own fragment manager.
        shown(profile.getChildFragmentManager(), UserCardFragment.class).getView().findViewById(R.id.rankContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment board = shown(main.getSupportFragmentManager(), LeaderBoardFragment.class);
        waitUntil(() -> board.getView().findViewById(R.id.list) != null);
        ListView list = (ListView) board.getView().findViewById(R.id.list);
        JsonObject answer = ask("leaderBoard?sender=" + USER);
        JsonArray top = answer.getAsJsonArray("topRanks");
        // With this data file, the row count equals topRanks, so every row compared below is a top
        // rank.
        assertEquals(top.size(), list.getAdapter().getCount());
        for (int i = 0; i < top.size(); i++) {
            Leader leader = (Leader) list.getAdapter().getItem(i);
            assertEquals(top.get(i).getAsJsonObject().get("name").getAsString(), leader.getName());
            assertEquals(top.get(i).getAsJsonObject().get("point").getAsInt(), leader.getPoint());
        }
        JsonObject user = ask("userInfo?sender=" + USER);
        // The board names a user as name and family joined by a space. If several rows match, the
        // last one sets myRank; if none does, it stays -1 and the assert fails.
        String name = user.get("name").getAsString() + " " + user.get("family").getAsString();
        long myRank = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((Leader) list.getAdapter().getItem(i)).getName()))
                myRank = ((Leader) list.getAdapter().getItem(i)).getRank();
        assertEquals(ask("home?sender=" + USER).getAsJsonObject("tournament").get("rank").getAsLong(), myRank);

        // The first back press pops the leaderboard to the profile; the second leaves the profile
        // for the home tab.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(main.getSupportFragmentManager(), LeaderBoardFragment.class));
        assertEquals(profile, main.getSupportFragmentManager().findFragmentById(R.id.frame));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.menu_home, ((BottomBar) main.findViewById(R.id.bottomBar)).getCurrentTabId());
    }

    /** A failed load whose answer comes as the user leaves the leaderboard is dropped. */
    @Test
    public void leaderBoardFailureAfterLeavingIt() throws Exception {
        final ProfileFragment profile = openProfile();
        // Waiting for the chart means the profile's loads are done before the server stops, so
        // only the leaderboard's load fails.
        waitUntil(() -> shown(profile.getChildFragmentManager(), PieChartFragment.class) != null);
        server.stop();
        shown(profile.getChildFragmentManager(), UserCardFragment.class).getView().findViewById(R.id.rankContainer).performClick();
        // Runs the transaction now, so the leaderboard is shown before the wait below.
        main.getSupportFragmentManager().executePendingTransactions();
        // Until the failure is posted to the main thread, which is left to run after the back press.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(25);
        // Pressed before the queued failure runs; the profile must stay in the frame, with no
        // error page.
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(profile, frame());
    }

    /** With a tie at the last top rank, the user's rows leave out only those that the top ranks show. */
    @Test
    public void ownRanksLeaveOutOnlyTheRowsTheTopShows() {
        StringBuilder top = new StringBuilder("{\"rank\":1,\"name\":\"a\",\"point\":20}");
        // The top ranks are "a" at rank 1 and then user-1 to user-9, all tied at rank 4: ten rows.
        for (int i = 1; i <= 9; i++)
            top.append(",{\"rank\":4,\"name\":\"user-").append(i).append("\",\"point\":8}");
        LeaderBoard board = new Gson().fromJson("{\"topRanks\":[" + top + "],\"myRanks\":[{\"rank\":4,\"name\":\"user-9\",\"point\":8},"
                + "{\"rank\":4,\"name\":\"user-10\",\"point\":8},{\"rank\":14,\"name\":\"me\",\"point\":7}]}", LeaderBoard.class);
        // The adapter only needs a context, so a bare Activity is used.
        LeaderAdapter adapter = new LeaderAdapter(Robolectric.buildActivity(Activity.class).get(), board);
        // Ten top rows plus user-10 and "me": user-9 appears in both lists and is shown only once.
        assertEquals(12, adapter.getCount());
        assertEquals("user-10", adapter.getItem(10).getName());
        assertEquals("me", adapter.getItem(11).getName());
    }

    @Test
    public void settingsShowTheUserAndTogglePushTopics() throws Exception {
        useLeagueMode();
        // Subscribed before the settings open, so the TV switch starts checked.
        AdpPushClient.get().subscribe(Constants.CHANNEL_NAME_90TV, null);
        View settings = openSettings().getView();
        JsonObject user = ask("userInfo?sender=" + USER);
        assertEquals(user.get("name").getAsString() + " " + user.get("family").getAsString(), text(settings, R.id.name));
        SwitchCompat fav = (SwitchCompat) settings.findViewById(R.id.switch1);
        SwitchCompat tv = (SwitchCompat) settings.findViewById(R.id.switch2);
        SwitchCompat ipl = (SwitchCompat) settings.findViewById(R.id.switch3);
        assertFalse(fav.isChecked());
        assertTrue(tv.isChecked());
        assertFalse(ipl.isChecked());

        fav.performClick();
        tv.performClick();
        ipl.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turning fav on adds topic "1", turning TV off drops its channel and turning IPL on adds
        // its channel; the sets ignore order.
        assertEquals(new HashSet<>(Arrays.asList("1", Constants.CHANNEL_NAME_IPL)),
                new HashSet<>(Arrays.asList(AdpPushClient.get().getSubscriptions())));
    }

    @Test
    public void editProfileFavouriteAndChampionReachTheServer() throws Exception {
        View settings = openSettings().getView();
        settings.findViewById(R.id.profile).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The profile row opens RegisterActivity at the user-info step, whose form is found under
        // that step's tag.
        View form = register.getSupportFragmentManager().findFragmentByTag(Preferences.WIZARD_STATE_USER_INFO).getView();
        ((EditText) form.findViewById(R.id.name)).setText("Sara");
        form.findViewById(R.id.send).performClick();
        waitUntil(register::isFinishing);
        assertEquals("Sara", ask("userInfo?sender=" + USER).get("name").getAsString());
        // Pause and resume make the settings read the saved name again.
        controller.pause().resume();
        assertTrue(text(settings, R.id.name).startsWith("Sara "));

        // chooseTeam returns the id it was given, so the server call on the next line is the real
        // check.
        assertEquals(5, chooseTeam(settings.findViewById(R.id.select_fav), 5));
        assertEquals(5, ask("home?sender=" + USER).getAsJsonObject("tournament").get("favTeam").getAsInt());
        assertEquals(9, chooseTeam(settings.findViewById(R.id.select_champ), 9));
        assertEquals(9, ask("home?sender=" + USER).getAsJsonObject("tournament").getAsJsonObject("champion").get("team").getAsInt());

        // With a champion point of 0, picking a champion is refused: nothing starts and a toast
        // shows the expired error.
        Preferences.getInstance().setChampionPoint(0);
        settings.findViewById(R.id.select_champ).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.error_champ_selection_expired),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
    }

    /** Opens team selection from the settings row, picks the team and confirms; answers the id picked. */
    private int chooseTeam(View row, int teamId) throws Exception {
        row.performClick();
        // The row started RegisterActivity, which is rebuilt here from that intent.
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) register.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        int position = 0;
        // A linear search; an id missing from the list runs past the end, and getItem then fails.
        while (((TeamResultBean) list.getAdapter().getItem(position)).getId() != teamId)
            position++;
        // Builds a new row view for that position and clicks it directly, so the row's own click
        // handler does the selection.
        list.getAdapter().getView(position, null, list).performClick();
        register.findViewById(R.id.action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms only if a dialog is showing, since not every choice asks for confirmation.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitUntil(register::isFinishing);
        // Pause and resume refresh the settings once the team is saved.
        controller.pause().resume();
        return teamId;
    }

    @Test
    public void shareSendsTheAppMessage() throws Exception {
        openSettings().getView().findViewById(R.id.recommend).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text begins with share_message and may have more after it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_message)));
    }

    @Test
    public void logoutDropsUserDataAndReturnsToRegistration() throws Exception {
        // A subscription exists beforehand, so the empty list after logout shows that logout
        // cleared it.
        AdpPushClient.get().subscribe("w1", null);
        openSettings().getView().findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor tables = NavadApplication.getInstance().getDatabaseHelper().getReadableDatabase().rawQuery(
                "select name from sqlite_master where name = ?", new String[]{MatchResultBean.getTableName(USER)});
        assertEquals(0, tables.getCount());
        tables.close();
        Preferences preferences = Preferences.getInstance();
        // Logout resets the wizard to registration and clears the temporary username and the
        // favourite team.
        assertEquals(Preferences.WIZARD_STATE_REGISTER, preferences.getWizardState());
        assertEquals("", preferences.getTempUsername());
        assertEquals(0, preferences.getFavTeam());
        assertEquals(0, AdpPushClient.get().getSubscriptions().length);
        assertTrue(main.isFinishing());

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The registration screen opens on its phone-number step.
        assertEquals(View.VISIBLE, register.findViewById(R.id.phone_no).getVisibility());
    }
}

/*
 * Robolectric tests of the app's home tab. Each test goes from the launcher's login button to
 * MainActivity as a signed-in user, then waits until a HomeFragmentContainer in R.id.frame holds
 * the child tagged "homeFragment". Cards are checked against the server's own home answer, fetched
 * over HTTP, or by the intents they start and the results fed back. No @Before starts a server:
 * launch starts the default seed only when none is running, so a test may first start an edited
 * seed or stop the server. tearDown stops whatever is current.
 */
package com.lorredex.navad.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorredex.navad.R;
import com.lorredex.navad.StandIn;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.error.view.ErrorPageFragment;
import com.lorredex.navad.common.error.view.InternetErrorPageFragment;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.league.detail.MatchDetailActivity;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MediaPlayerActivity;
import com.lorredex.navad.main.cards.ChampionCardFragment;
import com.lorredex.navad.main.cards.FavTeamFragment;
import com.lorredex.navad.main.cards.LostFavTeamCardFragment;
import com.lorredex.navad.register.RegisterActivity;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.vote.VoteFragment;
import com.lorredex.push.AdpPushClient;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, opened from the launcher by a signed-in user of the server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Null until a server is started; tearDown checks it.
     */
    private NavadServer server;
    private MainActivity main;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    private void startServer(JsonObject seed) throws Exception {
        server = StandIn.startServer(seed);
    }

    private JsonObject serverHome(String phone) throws Exception {
        // Reads the server's home answer for a phone as JSON, so tests compare screens with the
        // server's current values instead of fixed ones.
        try (Reader reader = new InputStreamReader(new URL(server.baseUrl() + "home?sender=" + phone).openStream(),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private interface Condition {
        boolean met();
    }

    private static void waitUntil(Condition condition) throws InterruptedException {
        // Up to 200 passes, each running the main looper's due tasks and then sleeping 25 ms of
        // real time: about 5 s in all. A last idle and check follow, and the test fails if the
        // condition still does not hold. idle() does not move the looper's clock, so delayed tasks
        // do not run here.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown in time", condition.met());
    }

    /** From the launcher's login button to the main screen, as the signed-in user. */
    private void launch(String phone, int fav, int champ) throws Exception {
        // An already running server, for example one from an edited seed, is kept.
        if (server == null)
            startServer(StandIn.seed());
        // Sign-in comes before the launcher is built, so the launcher starts with the user already
        // signed in.
        StandIn.signIn(phone, fav, champ);
        Activity intro = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.login).performClick();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    private Fragment frame() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private HomeFragment home() throws InterruptedException {
        waitUntil(new Condition() {
            @Override
            public boolean met() {
                // Both are needed: the container in the frame and, inside it, the child tagged
                // "homeFragment".
                return frame() instanceof HomeFragmentContainer
                        && frame().getChildFragmentManager().findFragmentByTag("homeFragment") != null;
            }
        });
        return (HomeFragment) frame().getChildFragmentManager().findFragmentByTag("homeFragment");
    }

    private HomeFragment openHome(String phone, int fav, int champ) throws Exception {
        launch(phone, fav, champ);
        return home();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void userCardShowsTheServersPointsRankAndColours() throws Exception {
        View home = openHome("989120000001", 1, 13).getView();
        JsonObject answer = serverHome("989120000001");
        JsonObject tournament = answer.getAsJsonObject("tournament");
        JsonArray colours = answer.getAsJsonArray("color");
        assertEquals(Utils.addAmountSeparator(tournament.get("point").getAsString()), text(home, R.id.totalPoint));
        assertEquals(tournament.get("rank").getAsString(), text(home, R.id.myRank));
        // The number is shown with its leading 98 replaced by 0.
        assertEquals("09120000001", text(home, R.id.phone));
        // The first colour goes through convertRGB2Hex and Color.parseColor before it is compared
        // with the background's colour; the second and third are compared as stored strings in
        // Preferences.
        assertEquals(Color.parseColor(Utils.convertRGB2Hex(colours.get(0).getAsString())),
                ((ColorDrawable) home.findViewById(R.id.bottomContainer).getBackground()).getColor());
        assertEquals(colours.get(1).getAsString(), Preferences.getInstance().getMainColor());
        assertEquals(colours.get(2).getAsString(), Preferences.getInstance().getSecondColor());
    }
    @Test
    public void championCardShowsTheChampionsMatches() throws Exception {
        View card = childIn(openHome("989120000002", 2, 2), R.id.championTeam).getView();
        // Team ids count from 1: champion 2 is the team at index 1 of the seed's teams.
        assertEquals(StandIn.seed().getAsJsonArray("teams").get(1).getAsJsonObject().get("name").getAsString(),
                text(card, R.id.champ_team));
        assertEquals(View.GONE, card.findViewById(R.id.select_champ).getVisibility());
        assertEquals(7, ((android.view.ViewGroup) card.findViewById(R.id.match_results)).getChildCount());
    }

    @Test
    public void championButtonLeadsToChoosingAChampionAndBack() throws Exception {
        JsonObject seed = StandIn.seed();
        // Index 2 is the third seed user, the one signed in below; a champion of 0 leaves them
        // without one.
        seed.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("champion", 0);
        startServer(seed);
        View card = childIn(openHome("989120000003", 1, 0), R.id.championTeam).getView();
        card.findViewById(R.id.select_champ).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("champion_mode", false));
        // The support library puts the fragment's index in the upper 16 bits of a request code
        // from a fragment, so only the lower 16 are compared.
        assertEquals(ChampionCardFragment.REQUEST_CODE, started.requestCode & 0xffff);
        // Feeding back a result with a champion state hides the pick button and shows the title.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(ChampionCardFragment.CHAMPION_STATE, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, card.findViewById(R.id.select_champ).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.title).getVisibility());
    }

    @Test
    public void pollCardShowsUntilTheOpenPollIsVotedAndLeadsToTheVoteTab() throws Exception {
        HomeFragment home = openHome("989120000001", 1, 13);
        JsonObject voting = serverHome("989120000001").getAsJsonObject("voting");
        View card = childIn(home, R.id.voteCard).getView();
        assertEquals(voting.get("desc").getAsString(), text(card, R.id.question));
        card.findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame() instanceof VoteFragment);

        // Storing the open poll's id as the last vote makes the rebuilt home screen leave out the
        // poll card, so childIn returns null.
        Preferences.getInstance().setLastVoteId(voting.get("id").getAsInt());
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(childIn(home(), R.id.voteCard));
    }

    @Test
    public void favouriteTeamCardOpensItsNextMatch() throws Exception {
        HomeFragment home = openHome("989120000001", 1, 13);
        int next = serverHome("989120000001").getAsJsonObject("tournament").getAsJsonObject("favMatch").get("id").getAsInt();
        Fragment card = null;
        // Takes the last FavTeamFragment among the home screen's children; with none, card stays
        // null and the click throws.
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f instanceof FavTeamFragment)
                card = f;
        card.getView().findViewById(R.id.teamsRow).performClick();
        waitUntil(new Condition() {
            @Override
            public boolean met() {
                // peek leaves the intent in place for getNextStartedActivity below.
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(next, ((Match) detail.getParcelableExtra("key-match-data")).getId());
        assertNotNull(detail.getParcelableExtra("key-match-stats-data"));
    }

    @Test
    public void lostFavouriteCardShowsWhenTheTeamIsOutAndLeadsToPickingAnother() throws Exception {
        // Group 2 finished: Portugal and Spain go through, the favourite Iran (1) is out.
        JsonObject seed = StandIn.seed();
        JsonArray matches = seed.getAsJsonArray("matches");
        // Indexes 34 and 35 are the last two group-2 matches.
        finish(matches.get(34).getAsJsonObject(), 0, 2);
        finish(matches.get(35).getAsJsonObject(), 1, 0);
        startServer(seed);
        View card = childIn(openHome("989120000001", 1, 13), R.id.lostFavTeam).getView();
        assertEquals(View.VISIBLE, card.getVisibility());
        card.findViewById(R.id.select_new).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("reselect_fav_team", false));
        assertEquals(LostFavTeamCardFragment.REQUEST_CODE, started.requestCode & 0xffff);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, card.getVisibility());
    }

    private static void finish(JsonObject match, int score1, int score2) {
        // A negative kickoff, offset by the id so matches keep their order: id 35 gives -2965, id
        // 36 gives -2964. The result array holds score1 then score2.
        match.addProperty("kickoff", -3000 + match.get("id").getAsInt());
        JsonArray result = new JsonArray();
        result.add(score1);
        result.add(score2);
        match.add("result", result);
    }

    @Test
    public void liveStreamOpensThePlayerAndASlideOpensItsLink() throws Exception {
        JsonObject seed = StandIn.seed();
        seed.addProperty("live", "http://live.example/navad.m3u8");
        JsonArray slides = seed.getAsJsonArray("slides");
        for (int i = 0; i < slides.size(); i++)
            slides.get(i).getAsJsonObject().addProperty("url", "http://news.example/" + i);
        startServer(seed);
        View home = openHome("989120000001", 1, 13).getView();
        home.findViewById(R.id.playerCard).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://live.example/navad.m3u8", player.getStringExtra("live"));

        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        slider.getCurrentSlider().getView().performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://news.example/" + slider.getCurrentPosition(), link.getDataString());
    }

    @Test
    public void messagesTabShowsTheCountOfUnseenMessages() throws Exception {
        startServer(StandIn.seed());
        // Two pushes reach the app before the main screen opens; the badge must count both.
        AdpPushClient.get().deliver("default", "{\"body\":\"one\"}");
        AdpPushClient.get().deliver("default", "{\"body\":\"two\"}");
        shadowOf(Looper.getMainLooper()).idle();
        openHome("989120000001", 1, 13);
        final TextView badge = (TextView) ((BottomBar) main.findViewById(R.id.bottomBar))
                .getTabWithId(R.id.menu_message).findViewById(R.id.bb_bottom_bar_badge);
        waitUntil(new Condition() {
            @Override
            public boolean met() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void withoutNetworkTheInternetErrorPageShowsAndItsRetryReopensTheTab() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        // The active network is saved so it can be restored before the retry.
        android.net.NetworkInfo active = connectivity.getActiveNetworkInfo();
        // With neither an active nor a mobile network, the home tab shows the internet error page
        // in place of loading.
        shadow.setActiveNetworkInfo(null);
        shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        launch("989120000001", 1, 13);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame() instanceof InternetErrorPageFragment);

        shadow.setActiveNetworkInfo(active);
        // The retry click itself reopens the tab; nothing else restarts it.
        frame().getView().findViewById(R.id.widget_retry).performClick();
        assertNotNull(home());
    }

    @Test
    public void serverFailureShowsTheErrorPageAndItsRetryReloadsTheTab() throws Exception {
        startServer(StandIn.seed());
        // Stopped but not cleared, so launch does not start another server and the app's requests
        // fail.
        server.stop();
        launch("989120000001", 1, 13);
        waitUntil(new Condition() {
            @Override
            public boolean met() {
                // Compares the exact class, so a subclass of ErrorPageFragment does not count.
                return frame() != null && frame().getClass() == ErrorPageFragment.class;
            }
        });
        // The field now holds the new server, which tearDown stops.
        startServer(StandIn.seed());
        frame().getView().findViewById(R.id.widget_retry).performClick();
        assertNotNull(home());
    }

    /** The card fragment the home screen put into the frame with this id, or null. */
    private static Fragment childIn(HomeFragment home, int frameId) {
        return home.getChildFragmentManager().findFragmentById(frameId);
    }
}

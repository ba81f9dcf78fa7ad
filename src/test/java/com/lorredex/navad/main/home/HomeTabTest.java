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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.lorredex.navad.gen;
import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, opened from the launcher by a signed-in user of the server stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    private NavadServer server;
    private MainActivity main;

    @After
    public void tearDown() {
        if (server != null)
            server.stop();
    }

    /** The server's data file, to be changed by a test before startServer(seed). */
    private static JsonObject seed() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(NavadServer.DEFAULT_SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void startServer(JsonObject seed) throws Exception {
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server = NavadServer.start(0, file);
        System.setProperty(AdpPushClient.BASE_URL_PROPERTY, server.baseUrl());
        gen.baseUrl = server.baseUrl();
    }

    private JsonObject serverHome(String phone) throws Exception {
        try (Reader reader = new InputStreamReader(new URL(server.baseUrl() + "home?sender=" + phone).openStream(),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private interface Condition {
        boolean met();
    }

    private static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown in time", condition.met());
    }

    /** From the launcher's login button to the main screen, as the signed-in user. */
    private void launch(String phone, int fav, int champ) throws Exception {
        if (server == null)
            startServer(seed());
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
        assertEquals("09120000001", text(home, R.id.phone));
        assertEquals(Color.parseColor(Utils.convertRGB2Hex(colours.get(0).getAsString())),
                ((ColorDrawable) home.findViewById(R.id.bottomContainer).getBackground()).getColor());
        assertEquals(colours.get(1).getAsString(), Preferences.getInstance().getMainColor());
        assertEquals(colours.get(2).getAsString(), Preferences.getInstance().getSecondColor());
    }
}

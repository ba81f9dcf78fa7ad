/*
 * Drives the app's start in Robolectric: before each test StandIn.startServer() brings up a
 * NavadServer, stopped again after it. loginFromLauncher opens the launcher activity, presses
 * login and returns the intent it fired; the first test follows that intent without signing in and
 * lands on registration, the second signs in through StandIn.signIn first and then walks all five
 * bottom-bar tabs.
 */
package com.lorredex.navad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorredex.navad.intro.IntroActivity;
import com.lorredex.navad.league.LeagueFragment;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.home.HomeFragmentContainer;
import com.lorredex.navad.main.messages.MessagesFragment;
import com.lorredex.navad.profile.ProfileFragment;
import com.lorredex.navad.register.RegisterActivity;
import com.lorredex.navad.vote.VoteFragment;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher shows the intro, whose login button routes by the wizard state. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private NavadServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent loginFromLauncher() throws Exception {
        assertEquals(IntroActivity.class, StandIn.launcherClass());
        Activity intro = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent()).setup().get();
        // Runs the work posted to the main looper, so the intro has settled before the click.
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.login).performClick();
        // Null if the click started no activity, which makes the callers fail on getComponent().
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void newUserReachesRegistration() throws Exception {
        Intent next = loginFromLauncher();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, register.findViewById(R.id.phone_no).getVisibility());
    }

    @Test
    public void registeredUserReachesTheFiveTabs() throws Exception {
        // Done before the launcher opens, so the signed-in state is in place when login is
        // pressed.
        StandIn.signIn("989120000001", 1, 13);
        Intent next = loginFromLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomBar bar = (BottomBar) main.findViewById(R.id.bottomBar);
        int[] tabs = {R.id.menu_prediction, R.id.menu_league, R.id.menu_message, R.id.menu_profile, R.id.menu_home};
        // Paired with tabs by index: the fragment each tab must put in R.id.frame, so both arrays
        // need the same length and order.
        Class<?>[] screens = {VoteFragment.class, LeagueFragment.class, MessagesFragment.class,
                ProfileFragment.class, HomeFragmentContainer.class};
        for (int i = 0; i < tabs.length; i++) {
            bar.selectTabWithId(tabs[i]);
            // Fragment transactions are posted to the main looper, so the frame holds the new
            // fragment only after this idle.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        }
    }
}

/*
 * Robolectric tests of how the app stores, lists, acts on, deletes and shares messages, and of
 * what a tapped notification opens. Each test gets a fresh server and the signed-in user from
 * setUp, with the message table emptied. Messages either go straight into the database helper
 * through save or arrive through AdpPushClient.deliver. openMain then walks from the launcher's
 * intro to MainActivity. openMessages selects the message tab, waits for its load and lays the
 * list out, so openMain must run before openMessages and both before row. The server, controller
 * and main fields are set again by each test; the database helper and Preferences are shared by
 * the whole process.
 */
package com.lorredex.navad.main.messages;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.StandIn;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.dao.DatabaseHelper;
import com.lorredex.navad.data.model.message.Message;
import com.lorredex.navad.league.LeagueFragment;
import com.lorredex.navad.league.detail.MatchDetailActivity;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.utils.DateUtil;
import com.lorredex.navad.vote.VoteFragment;
import com.lorredex.push.AdpPushClient;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and pushes: receive, list, run a message's action, delete, share, a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Started in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private NavadServer server;
    /**
     * Kept so that tests can hand the activity a new intent or pause and resume it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new server each time, so changes one test makes on the server do not reach the next
        // test.
        server = StandIn.startServer();
        StandIn.signIn("989120000001", 1, 13);
        // The database helper is a process-wide singleton: earlier tests' messages are cleared.
        db().getWritableDatabase().delete("TB_MESSAGE", null, null);
        // The league tab's first-run guide, shown from a thread, is taken as seen: the tests leave
        // that tab at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lorredex.navad", 0).edit()
                .putBoolean("first-run", false).commit();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test's setUp can start its own.
        server.stop();
    }

    private static void idle() {
        // Runs only the tasks already posted to the main looper; results that background threads
        // post later are picked up by waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), and idles the main looper between
     * tries so that callbacks posted from worker threads are delivered. done is called once more
     * after the loop and must give the same answer when repeated; if it is still false, the test
     * fails there.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    /**
     * The helper belongs to the application singleton, so the test and the app read the same
     * database.
     */
    private static DatabaseHelper db() {
        return NavadApplication.getInstance().getDatabaseHelper();
    }

    /**
     * Only the type, title, action and creation time vary; the message text is always "text" and
     * the other strings are empty, which the list tests use to tell rows apart.
     */
    private static void save(String type, String title, String action, long createdAt) {
        db().saveMessage(new Message(type, "", "", "text", title, action, "", false, false, createdAt));
    }

    /** The launcher's intro, its login button, then the main screen it starts. */
    private void openMain() throws Exception {
        // setup() takes the intro through create, start and resume; idling first lets its posted
        // work finish before the login button is clicked.
        Activity intro = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent()).setup().get();
        idle();
        intro.findViewById(R.id.login).performClick();
        // The intent that the intro's login started is replayed into a controlled MainActivity.
        // getNextStartedActivity consumes that intent.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
        main = controller.get();
        idle();
    }

    private Fragment shown() {
        // The frame holds the page of the selected tab, so this is the current tab's fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * rows is the expected item count, and a list that has no adapter yet counts as zero rows. The
     * wait ends once the progress bar is GONE, which marks the end of the load.
     */
    private RecyclerView openMessages(final int rows) throws Exception {
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_message);
        idle();
        final View page = shown().getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.progressBar).getVisibility() == View.GONE;
            }
        });
        RecyclerView list = (RecyclerView) page.findViewById(R.id.list);
        assertEquals(rows, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
        // Robolectric does not lay views out by itself. Without this fixed 480 by 2000 pass,
        // findViewHolderForAdapterPosition finds no holder, and row would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Needs the position to be laid out (see openMessages); an unbound position gives a null
        // holder here.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void pushIsStoredWithItsTypeDefaultsAndBadgedAndReloaded() throws Exception {
        openMain();
        // Away from home, whose load counts the unseen messages too: only the push listener badges.
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_league);
        idle();
        AdpPushClient push = AdpPushClient.get();
        // Both pushes are accepted, but the one marked live is not stored. The first push names no
        // action, so type 2 gets the default action "W" and the prediction label.
        assertTrue(push.deliver("default", "{\"body\":\"Week 2\",\"data\":{\"type\":2,\"text\":\"t\"}}"));
        assertTrue(push.deliver("default", "{\"body\":\"live\",\"live\":true}"));
        idle();
        List<Message> stored = db().getRecentMessages(50);
        assertEquals(1, stored.size());
        assertEquals("W", stored.get(0).getAction());
        assertEquals(main.getString(R.string.prediction), stored.get(0).getActionLabel());
        // The badge on the message tab shows that the push listener counted the new message.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBar).findViewById(R.id.menu_message)
                .findViewById(R.id.bb_bottom_bar_badge).getVisibility());

        openMessages(1);
        // Clears earlier starts, so the next started activity is the one that the push below
        // triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // While the message tab is open, a push restarts MainActivity with the reload extra
        // instead of only badging it.
        push.deliver("default", "{\"body\":\"Poll\",\"data\":{\"type\":10}}");
        idle();
        Intent reload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(reload.getBooleanExtra("RELOAD_MESSAEGS", false));
        // Delivered the way the system would deliver it to the running activity; the list then
        // holds two rows, newest first.
        controller.newIntent(reload);
        RecyclerView list = openMessages(2);
        assertEquals("Poll", ((TextView) row(list, 0, R.id.title)).getText().toString());
    }

    @Test
    public void listShowsNewestFirstWithSolarDateOrTimeAndMarksSeen() throws Exception {
        long now = System.currentTimeMillis();
        // Five days old (5 × 86 400 000 ms), so its row shows the date part [0] of getSolarDate,
        // while today's row shows part [1].
        save("0", "old", "", now - 5 * 86400000L);
        save("3", "new", "H", now);
        openMain();
        RecyclerView list = openMessages(2);
        assertEquals("new", ((TextView) row(list, 0, R.id.title)).getText().toString());
        assertEquals(DateUtil.getSolarDate(main, new Date(now), true)[1],
                ((TextView) row(list, 0, R.id.date)).getText().toString());
        assertEquals(DateUtil.getSolarDate(main, new Date(now - 5 * 86400000L), true)[0],
                ((TextView) row(list, 1, R.id.date)).getText().toString());
        // An empty action hides the row's button.
        assertEquals(View.GONE, row(list, 1, R.id.action).getVisibility());
        // Opening the list marks messages seen in the background, so the unseen count drops to
        // zero only after some polling.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db().getNewMessageCount() == 0;
            }
        });
    }

    @Test
    public void messageButtonRunsItsActionOrOpensItsLink() throws Exception {
        // Pushed now with action G/3; the link message below is created at 1 ms, so it sorts last,
        // at row 1.
        AdpPushClient.get().deliver("default", "{\"body\":\"Group C\",\"data\":{\"type\":2,\"action\":\"G/3\"}}");
        idle();
        db().saveMessage(new Message("4", "", "", "", "ad", "http://127.0.0.1/ad", "", false, false, 1L));
        openMain();
        // The home tab's load tells the app the tournament's mode (cup), which the week codes read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !Preferences.getInstance().isLeagueMode();
            }
        });
        RecyclerView list = openMessages(2);
        row(list, 1, R.id.action).performClick();
        // A link action opens a view intent carrying the URL as its data.
        assertEquals(Uri.parse("http://127.0.0.1/ad"), shadowOf(main).getNextStartedActivity().getData());
        row(list, 0, R.id.action).performClick();
        idle();
        assertEquals(LeagueFragment.class, shown().getClass());
        // G/3 shows the league screen and hands tab "3" on as dest_tab.
        assertEquals("3", shown().getArguments().getString("dest_tab"));

        // Each code as MainActivity.doAction reads it: the screen and the tab it hands on.
        String[][] codes = {{"H", "HomeFragmentContainer", null}, {"W", "LeagueFragment", null},
                {"W/2", "LeagueFragment", "9"}, {"P/n", "VoteFragment", "n"}, {"P/w", "VoteFragment", "w"},
                {"P/a", "VoteFragment", "a"}, {"L", "LeaderBoardFragment", null}};
        for (String[] code : codes) {
            main.doAction(code[0]);
            idle();
            // code[0] is the assertion message, so a failure names the code that broke. A null
            // third column means no arguments or no dest_tab.
            assertEquals(code[0], code[1], shown().getClass().getSimpleName());
            assertEquals(code[0], code[2], shown().getArguments() == null ? null : shown().getArguments().getString("dest_tab"));
        }
        // F starts its activity at once, with no idling, and passes key_state "state_set_fav".
        main.doAction("F");
        assertEquals("state_set_fav", shadowOf(main).getNextStartedActivity().getStringExtra("key_state"));
        // M/1 reaches MatchDetailActivity only after background work. peekNextStartedActivity
        // leaves the intent queued while polling.
        main.doAction("M/1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(main).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(MatchDetailActivity.class.getName());
            }
        });
    }

    @Test
    public void deletedMessageStaysGoneAfterReload() throws Exception {
        save("0", "bye", "", System.currentTimeMillis());
        openMain();
        RecyclerView list = openMessages(1);
        // Deletion needs the confirmation dialog's OK, and the empty view turns visible once it
        // has run.
        row(list, 0, R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.noMassage).getVisibility() == View.VISIBLE;
            }
        });
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_home);
        idle();
        // Leaving the tab and coming back reloads from the database; zero rows there means the row
        // was deleted and not only removed from the adapter.
        openMessages(0);
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.noMassage).getVisibility());
        assertEquals(0, db().getRecentMessages(50).size());
    }

    @Test
    public void deleteEndingAfterTheTabIsLeftDoesNotCrash() throws Exception {
        save("0", "bye", "", System.currentTimeMillis());
        openMain();
        RecyclerView list = openMessages(1);
        // The handler records an exception thrown on any thread without a handler of its own, such
        // as the delete's worker thread.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                crash[0] = e;
            }
        });
        // A slow database: the delete waits until the user has gone to the home tab.
        SQLiteDatabase database = db().getWritableDatabase();
        // While this thread's transaction is open, the worker's delete waits on the database lock.
        // No successful mark is set, so endTransaction rolls back an empty transaction.
        database.beginTransaction();
        row(list, 0, R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        final Thread[] worker = new Thread[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Scans every live thread's stack for deleteMessageById, which finds the worker
                // while it waits for the lock.
                for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                    for (StackTraceElement frame : t.getValue())
                        if (frame.getMethodName().equals("deleteMessageById"))
                            worker[0] = t.getKey();
                return worker[0] != null;
            }
        });
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_home);
        idle();
        // Releases the lock after the tab change, so the delete completes after the message page
        // is gone.
        database.endTransaction();
        // Waits at most five seconds. The old handler is restored before the asserts, so a failing
        // assert does not leave the recording handler installed.
        worker[0].join(5000);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(0, db().getRecentMessages(50).size());
        assertNull(crash[0]);
    }

    @Test
    public void rowsReusedAfterADeleteShowTheirOwnMessage() throws Exception {
        long now = System.currentTimeMillis();
        String image = server.baseUrl() + "msg.png";
        // Five messages, newest first: one with an image, a link and a long title; one with an
        // image and the title "b"; one with only an image; "d"; and one with every text empty.
        db().saveMessage(new Message("0", image, "http://127.0.0.1/a", "a", "A title of more than thirty letters", "", "", false, false, now));
        db().saveMessage(new Message("0", image, "", "b", "b", "", "", false, false, now - 1));
        db().saveMessage(new Message("0", image, "", "", "", "", "", false, false, now - 2));
        save("0", "d", "", now - 3);
        save("0", "", "", now - 4);
        openMain();
        final RecyclerView list = openMessages(5);
        row(list, 0, R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter shrinks to 4; the layout below makes the holders rebind to their new
                // positions.
                return list.getAdapter().getItemCount() == 4;
            }
        });
        list.layout(0, 0, 480, 2000);
        // Each message is now drawn in the row of the one above it.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, main.getResources().getDisplayMetrics()),
                ((TextView) row(list, 0, R.id.title)).getTextSize(), 0.01f);
        row(list, 0, R.id.topImage).performClick();
        // "b" has no link, so tapping its image, in a row that last showed a link, must start
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        for (int id : new int[]{R.id.title, R.id.date, R.id.type, R.id.line})
            assertEquals(View.VISIBLE, row(list, 2, id).getVisibility());
        assertEquals("", ((TextView) row(list, 3, R.id.title)).getText().toString());
    }

    @Test
    public void messageIsSharedAsAPictureThroughTheFileProvider() throws Exception {
        // The fixed creation time becomes part of the file name, msg-1500000000000.png.
        save("0", "share me", "", 1500000000000L);
        openMain();
        RecyclerView list = openMessages(1);
        // Granted before the tap, so sharing goes straight to writing the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(list, 0, R.id.share).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        // The started activity is a chooser; the send intent it wraps is its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(main.getPackageName() + ".my.package.name.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("msg-1500000000000.png"));
        byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "screenshots/msg-1500000000000.png").toPath());
        // In the PNG signature, bytes 1 to 3 are the ASCII letters PNG, so this checks that a real
        // PNG file was written.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void tappedNotificationOpensWhatItsTypeOrActionNames() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        tap.putExtra("data", "{\"type\":10,\"body\":\"Poll\"}");
        tap.putExtra("CHABOK_NOTIFICATION", true);
        controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        main = controller.get();
        // Advances the main looper's clock by 600 ms, so that delayed handling of the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(VoteFragment.class, shown().getClass());
        // Type 10 with no action opens the vote screen on tab "n", as code P/n does.
        assertEquals("n", shown().getArguments().getString("dest_tab"));

        tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        tap.putExtra("CHABOK_NOTIFICATION", true);
        tap.putExtra("data", "{\"type\":2,\"action\":\"G/2\"}");
        tap.putExtra("live", true);
        // The second tap goes to the activity that is already running; its G/2 action wins, and
        // the activity stays open.
        controller.newIntent(tap);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(LeagueFragment.class, shown().getClass());
        assertEquals("2", shown().getArguments().getString("dest_tab"));
        assertFalse(main.isFinishing());
    }
}

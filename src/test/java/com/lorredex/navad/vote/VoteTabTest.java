package com.lorredex.navad.vote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.StandIn;
import com.lorredex.navad.adapter.PollAdapter;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.fragment.PollFragment;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.utils.PersianReshape;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prediction tab: the open poll, a prediction poll, the server's vote answers, past results and winners. */
@RunWith(RobolectricTestRunner.class)
public class VoteTabTest {

    private NavadServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("not shown in time");
    }

    /** From the launcher as a registered user to the main screen, then the prediction tab. */
    private VoteFragment openVoteTab(String phone, int fav, int champ) throws Exception {
        StandIn.signIn(phone, fav, champ);
        Activity intro = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.login).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_prediction);
        shadowOf(Looper.getMainLooper()).idle();
        return (VoteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static <T extends Fragment> T page(VoteFragment vote, Class<T> type) {
        for (Fragment f : vote.getChildFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /** The poll page's list of items, once the server's poll shows. */
    private static ListView pollList(final VoteFragment vote) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                PollFragment poll = page(vote, PollFragment.class);
                return poll != null && poll.getView().findViewById(R.id.list) != null;
            }
        });
        return (ListView) page(vote, PollFragment.class).getView().findViewById(R.id.list);
    }

    private static ItemBean3 item(ListView list, int position) {
        return ((PollAdapter) list.getAdapter()).getPollBeans().get(position);
    }

    /** Taps an item, confirms in the dialog and waits for the toast that answers it. */
    private static String voteFor(ListView list, int position) throws InterruptedException {
        ShadowToast.reset();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        confirm();
        return toast();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.accept_button).performClick();
    }

    private static String toast() throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private String text(int id) {
        return PersianReshape.reshape(main.getString(id));
    }

    @Test
    public void voteInTheOpenPoll() throws Exception {
        VoteFragment vote = openVoteTab("989120000002", 2, 2);
        ListView list = pollList(vote);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(1, item(list, 2).getCount());
        assertEquals(text(R.string.success_vote), voteFor(list, 1));
        assertTrue(item(list, 1).isSelected());
        assertEquals(3, Preferences.getInstance().getLastVoteId());

        // Opened again, the poll comes from the server with the vote counted and marked.
        list = pollList(openVoteTab("989120000002", 2, 2));
        assertEquals(1, item(list, 1).getCount());
        assertTrue(item(list, 1).isSelected());
        assertTrue(!item(list, 0).isSelected());
    }
}

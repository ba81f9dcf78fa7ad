/*
 * Drives the app's prediction tab end to end against a local NavadServer. Each test starts from
 * StandIn's seed data, which restartServer can edit first. openVoteTab signs in, clicks login on
 * the launcher, builds MainActivity from the intent that click started, and switches to the
 * prediction tab. The tests then find the pager's pages among VoteFragment's child fragments and
 * vote through the item click and its confirmation dialog, and they read the answer from the
 * toast. waitFor turns the asynchronous server replies into bounded waits on the main looper. The
 * main field is shared: text() and doAction need an openVoteTab call first, and each new call
 * replaces main.
 */
package com.lorredex.navad.vote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.StandIn;
import com.lorredex.navad.adapter.PollAdapter;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.fragment.PollFragment;
import com.lorredex.navad.gen;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.vote.fragments.PreviousResultsFragment;
import com.lorredex.navad.vote.fragments.PreviousWinnersFragment;
import com.lorredex.navad.widget.wheel.WheelView;
import com.roughike.bottombar.BottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prediction tab: the open poll, a prediction poll, the server's vote answers, past results and winners. */
@RunWith(RobolectricTestRunner.class)
public class VoteTabTest {

    /**
     * Held in a field because restartServer replaces it; tearDown stops whichever server the field
     * holds at the end.
     */
    private NavadServer server;
    /**
     * Set by each openVoteTab call and read by text() and the doAction calls, so it always refers
     * to the latest MainActivity built.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Each test begins with a server on the default seed; tests that need other data restart
        // it through restartServer.
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A one-method interface, so waitFor accepts both the anonymous classes and the lambdas used
     * below.
     */
    private interface Condition {
        boolean met();
    }

    /** Restarts the server from its data file as the test changes it. */
    private void restartServer(Consumer<JsonObject> change) throws Exception {
        // The edit runs on the object StandIn.seed() returns before the new server starts from it,
        // so the change is in place from the first request.
        server.stop();
        JsonObject seed = StandIn.seed();
        change.accept(seed);
        server = StandIn.startServer(seed);
    }

    private static JsonObject seedPoll(JsonObject seed, int id) {
        // Poll ids are 1-based and the seed's polls array is 0-based: id 3 reads element 2.
        return seed.getAsJsonArray("polls").get(id - 1).getAsJsonObject();
    }

    /**
     * Tries up to 200 rounds, sleeping 25 ms after each failed check. That gives background work,
     * such as a server reply, about 5 seconds before the AssertionError.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Running pending main-looper tasks first lets posted UI updates, such as a delivered
            // network result, land before the condition is checked.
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
        // setup() creates, starts and resumes the launcher; idling then lets its startup work
        // finish before the login button is clicked.
        Activity intro = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.login).performClick();
        // Robolectric records a started activity but does not launch it, so the test takes the
        // intent the click fired and builds MainActivity from it.
        Intent next = shadowOf(intro).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomBar) main.findViewById(R.id.bottomBar)).selectTabWithId(R.id.menu_prediction);
        // Idling lets the tab switch finish so that R.id.frame holds the VoteFragment when it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (VoteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Returns the first attached child fragment of the given type, or null while the pager has not
     * created that page yet; pollList's condition relies on that null.
     */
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
        // Reads the adapter's backing beans rather than the row views, so counts and selection
        // come from the model the adapter shows.
        return ((PollAdapter) list.getAdapter()).getPollBeans().get(position);
    }

    /** Taps an item, confirms in the dialog and waits for the toast that answers it. */
    private static String voteFor(ListView list, int position) throws InterruptedException {
        // Cleared first so that toast() waits for the answer to this vote, not for a toast left
        // from an earlier step.
        ShadowToast.reset();
        // getView builds a row to pass as the clicked view, and the position also serves as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        confirm();
        return toast();
    }

    private static void confirm() {
        // Takes the latest dialog Robolectric recorded, so it must run right after the action that
        // opened the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.accept_button).performClick();
    }

    private static String toast() throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The text is read from R.id.toast_text inside the toast's own view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private String text(int id) {
        // Expected strings pass through PersianReshape before they are compared with what the app
        // shows; this needs main, so it only works after openVoteTab.
        return PersianReshape.reshape(main.getString(id));
    }

    @Test
    public void voteInTheOpenPoll() throws Exception {
        VoteFragment vote = openVoteTab("989120000002", 2, 2);
        ListView list = pollList(vote);
        assertEquals(3, list.getAdapter().getCount());
        // The third item starts with one vote, the one 989120000001 cast according to
        // serverAnswersToVotes.
        assertEquals(1, item(list, 2).getCount());
        assertEquals(text(R.string.success_vote), voteFor(list, 1));
        assertTrue(item(list, 1).isSelected());
        // Voting on the second item stores poll id 3, the seed's open poll, as the last vote id.
        assertEquals(3, Preferences.getInstance().getLastVoteId());

        // Opened again, the poll comes from the server with the vote counted and marked.
        list = pollList(openVoteTab("989120000002", 2, 2));
        assertEquals(1, item(list, 1).getCount());
        assertTrue(item(list, 1).isSelected());
        assertTrue(!item(list, 0).isSelected());
    }

    @Test
    public void predictionPollSendsTheWheelsScore() throws Exception {
        // Moves "open" from poll 3 to poll 2 and empties poll 2's votes, so the tab shows the
        // prediction poll with no earlier prediction from this user.
        restartServer(seed -> {
            seedPoll(seed, 3).remove("open");
            seedPoll(seed, 2).addProperty("open", true);
            seedPoll(seed, 2).add("votes", new JsonObject());
        });
        VoteFragment vote = openVoteTab("989120000002", 2, 2);
        waitFor(() -> page(vote, PollFragment.class).getView().findViewById(R.id.send_action) != null);
        View card = page(vote, PollFragment.class).getView();
        assertEquals(PersianReshape.reshape("ایران"), ((TextView) card.findViewById(R.id.pred_team1)).getText().toString());
        ((WheelView) card.findViewById(R.id.right_team_goals)).setCurrentItem(2);
        ((WheelView) card.findViewById(R.id.left_team_goals)).setCurrentItem(1);
        ShadowToast.reset();
        card.findViewById(R.id.send_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The holder takes the left wheel before the right one: left 1 and right 2 give ("1",
        // "2").
        assertEquals(String.format(main.getString(R.string.prediction_holder), "1", "2"),
                ((TextView) dialog.findViewById(R.id.prediction)).getText().toString());
        confirm();
        assertEquals(text(R.string.success_vote), toast());

        // The server kept team 1's 2 goals and team 2's 1: opened again, the wheels show them.
        VoteFragment again = openVoteTab("989120000002", 2, 2);
        waitFor(() -> page(again, PollFragment.class).getView().findViewById(R.id.send_action) != null);
        card = page(again, PollFragment.class).getView();
        assertEquals(2, ((WheelView) card.findViewById(R.id.right_team_goals)).getCurrentItem());
        assertEquals(1, ((WheelView) card.findViewById(R.id.left_team_goals)).getCurrentItem());
    }

    @Test
    public void serverAnswersToVotes() throws Exception {
        // A second vote where the poll allows none is refused (989120000001 chose item 3).
        ListView list = pollList(openVoteTab("989120000001", 1, 13));
        assertTrue(item(list, 2).isSelected());
        assertEquals(text(R.string.error_vote_count), voteFor(list, 0));
        assertTrue(!item(list, 0).isSelected());

        // Where the poll allows duplicates the second vote replaces the first; an excluded user's
        // vote counts and marks the app as excluded.
        restartServer(seed -> {
            seedPoll(seed, 3).addProperty("dupOk", true);
            seed.getAsJsonArray("users").get(2).getAsJsonObject().addProperty("excluded", true);
        });
        assertEquals(text(R.string.success_vote), voteFor(pollList(openVoteTab("989120000001", 1, 13)), 0));
        assertEquals(text(R.string.success_vote), voteFor(pollList(openVoteTab("989120000003", 1, 17)), 0));
        assertTrue(NavadApplication.getInstance().getSharedPreferences().getBoolean(gen.EXCLUDED_PREF, false));
        list = pollList(openVoteTab("989120000001", 1, 13));
        assertTrue(item(list, 0).isSelected());
        // Item 1's count of 2 is 989120000001's moved vote plus 989120000003's, and item 3 falls
        // to 0 once the first user's vote has left it.
        assertEquals(2, item(list, 0).getCount());
        assertEquals(0, item(list, 2).getCount());

        // After the poll's end the vote is late.
        restartServer(seed -> seedPoll(seed, 3).addProperty("end", -1));
        // This list is reused in the last step, where the same item is voted on again after the
        // server stops.
        list = pollList(openVoteTab("989120000002", 2, 2));
        assertEquals(text(R.string.poll_unavailable), voteFor(list, 0));

        // No answer from the server is a failure.
        server.stop();
        // The failure still has to produce its toast within waitFor's roughly 5 seconds, or the
        // test fails with "not shown in time".
        assertEquals(text(R.string.error_webservice_problem), voteFor(list, 0));
    }

    @Test
    public void pastPredictionResultsShowSharesAndOwnVote() throws Exception {
        openVoteTab("989120000001", 1, 13);
        // "P/a" switches the tab to the past-results page; "P/w" and "P/n" lead to the winners and
        // poll pages, as destinationOpensItsPage checks.
        main.doAction("P/a");
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again after the action rather than kept from openVoteTab.
        final VoteFragment results = (VoteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        waitFor(() -> page(results, PreviousResultsFragment.class).getView().findViewById(R.id.winLeft) != null);
        View view = page(results, PreviousResultsFragment.class).getView();
        // Poll 2 ended 0-1: two of three predicted team 2's win, one a draw, as this user did.
        assertEquals("67٪", ((TextView) view.findViewById(R.id.winLeft)).getText().toString());
        assertEquals("33٪", ((TextView) view.findViewById(R.id.draw)).getText().toString());
        assertEquals("0٪", ((TextView) view.findViewById(R.id.winRight)).getText().toString());
        // As in the prediction dialog, the holders take team 2's goals first: the 0-1 result
        // becomes ("1", "0").
        assertEquals(String.format(main.getString(R.string.result_holder), "1", "0"),
                ((TextView) view.findViewById(R.id.result)).getText().toString());
        assertEquals(String.format(main.getString(R.string.prediction_holder), "1", "0"),
                ((TextView) view.findViewById(R.id.prediction)).getText().toString());
    }

    @Test
    public void pastPollResultsShowSharesAndOwnVote() throws Exception {
        // Poll 1, a plain poll, as the last one: each item's share of the votes and online votes
        // (one on item 2), and a tick at this user's choice.
        restartServer(seed -> {
            seedPoll(seed, 2).remove("answer");
            seedPoll(seed, 1).getAsJsonArray("items").get(1).getAsJsonObject().addProperty("onlineCount", 1);
        });
        openVoteTab("989120000001", 1, 13);
        main.doAction("P/a");
        shadowOf(Looper.getMainLooper()).idle();
        final VoteFragment poll = (VoteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        waitFor(() -> page(poll, PreviousResultsFragment.class).getView().findViewById(R.id.list) != null);
        ListView list = (ListView) page(poll, PreviousResultsFragment.class).getView().findViewById(R.id.list);
        // Shares are rounded to whole percent; item 2's share includes the online vote added
        // above.
        String[] shares = {"25٪", "25٪", "50٪"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(shares[i], ((TextView) row.findViewById(R.id.percent)).getText().toString());
            // Rows without this user's choice keep the tick INVISIBLE rather than GONE, so it
            // still takes up its layout space.
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.tickSign).getVisibility());
        }
    }

    @Test
    public void pastWinnersListed() throws Exception {
        openVoteTab("989120000002", 2, 2);
        main.doAction("P/w");
        shadowOf(Looper.getMainLooper()).idle();
        final VoteFragment vote = (VoteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        // Waits on the card's visibility rather than on the view existing.
        waitFor(() -> page(vote, PreviousWinnersFragment.class).getView().findViewById(R.id.card).getVisibility() == View.VISIBLE);
        View view = page(vote, PreviousWinnersFragment.class).getView();
        assertEquals(main.getString(R.string.prediction_winners) + " 2", ((TextView) view.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) view.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("989120000001", ((TextView) first.findViewById(R.id.regprof_winner_mobile)).getText().toString());
        assertEquals("01", ((TextView) first.findViewById(R.id.regprof_winner_choice)).getText().toString());
    }

    @Test
    public void destinationOpensItsPage() throws Exception {
        openVoteTab("989120000002", 2, 2);
        // Destination letters, pages and pager positions line up index for index: w is 0, a is 1
        // and n is 2.
        String[] dests = {"w", "a", "n"};
        Class<?>[] pages = {PreviousWinnersFragment.class, PreviousResultsFragment.class, PollFragment.class};
        for (int i = 0; i < dests.length; i++) {
            main.doAction("P/" + dests[i]);
            shadowOf(Looper.getMainLooper()).idle();
            VoteFragment vote = (VoteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
            ViewPager pager = (ViewPager) vote.getView().findViewById(R.id.viewPager);
            assertEquals(i, pager.getCurrentItem());
            // The cast is needed because pages is a Class<?> array; the user-visible hint shows
            // the pager marked that page as the current one.
            assertTrue(page(vote, (Class<? extends Fragment>) pages[i]).getUserVisibleHint());
        }
    }
}

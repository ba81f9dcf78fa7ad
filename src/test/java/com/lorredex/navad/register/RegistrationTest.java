/*
 * Drives the registration screens through Robolectric as a user would: each test taps the
 * launcher's login button, types into the registration activity's views, clicks its buttons, and
 * checks which fragment is shown, what Preferences holds and what the server started by
 * StandIn.startServer() now stores. Asynchronous work is awaited by polling: waitUntil sleeps and
 * runs the main looper until a condition holds or about 500 tries pass, and waitFor, finished and
 * pickTeam build on it. Preferences.getInstance() is shared, so later steps in a test read the
 * wizard state and user id that earlier steps stored, and opening registration again resumes from
 * that state.
 */
package com.lorredex.navad.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.StandIn;
import com.lorredex.navad.callback.GetHomeCallbacks;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.RemoteDataSource;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.data.model.home.Champion;
import com.lorredex.navad.data.model.home.HomeData;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.push.AdpPushClient;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.models.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import server.NavadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user's registration from the launcher's login button, step by step as the user takes it,
 * against the server stand-in: phone (or phone and email abroad), code, details, favourite team,
 * champion, and a restart at each stored wizard state.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Ten digits typed into the phone box for the Iran cases.
     */
    private static final String PHONE = "9121234567";
    /**
     * The user id expected after an Iran phone is confirmed: the country code 98 before the phone,
     * giving "989121234567".
     */
    private static final String USER = "98" + PHONE;

    /**
     * Started before each test and stopped after it, so server data written by one test is rebuilt
     * for the next.
     */
    private NavadServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A short phone is refused in the field with no dialog. A full one is shown back grouped in a
     * confirm dialog, and OK stores the verify state and the prefixed user id.
     */
    @Test
    public void iranPhoneIsCheckedThenConfirmedAndTheCodeAsked() throws Exception {
        RegisterActivity reg = openRegistration();
        EditText phone = (EditText) reg.findViewById(R.id.phone_no);
        // With Iran as the country the email box stays hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.email).getVisibility());

        enterPhone(reg, "812345");
        assertEquals(reg.getString(R.string.error_invalid_phone), String.valueOf(phone.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        enterPhone(reg, PHONE);
        // The dialog repeats the number with its country code, grouped as 98 912 123 4567.
        assertTrue(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText())
                .endsWith("98 912 123 4567"));
        confirm();
        waitFor(reg, VerifyPhoneFragment.class);
        assertEquals(Preferences.WIZARD_STATE_VERIFY, Preferences.getInstance().getWizardState());
        assertEquals(USER, Preferences.getInstance().getUserId());
    }

    /**
     * Choosing Germany in the picker swaps in its dialling code and shows the email box. Both
     * email and phone are validated before any dialog appears.
     */
    @Test
    public void elsewherePhoneAndEmailWithTheCountryFromThePicker() throws Exception {
        RegisterActivity reg = openRegistration();
        reg.findViewById(R.id.country_name).performClick();
        idle();
        CountryPicker picker = (CountryPicker) step(reg);
        ListView countries = (ListView) picker.getView();
        // Finds Germany's index in the library's country list and clicks that row, so this relies
        // on the picker listing countries in the same order.
        int germany = 0;
        while (!"DE".equals(Country.getAllCountries().get(germany).getCode()))
            germany++;
        shadowOf(countries).performItemClick(germany);
        waitFor(reg, RegisterFragment.class);
        assertEquals("+49", ((TextView) reg.findViewById(R.id.country_code)).getText().toString());
        EditText email = (EditText) reg.findViewById(R.id.email);
        EditText phone = (EditText) reg.findViewById(R.id.phone_no);
        assertEquals(View.VISIBLE, email.getVisibility());

        email.setText("sara@");
        enterPhone(reg, "15123456789");
        assertEquals(reg.getString(R.string.error_invalid_email), String.valueOf(email.getError()));
        email.setText("sara@example.com");
        enterPhone(reg, "151");
        assertEquals(reg.getString(R.string.error_invalid_phone), String.valueOf(phone.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        enterPhone(reg, "15123456789");
        confirm();
        waitFor(reg, VerifyPhoneFragment.class);
        // Abroad the id joins the dialling code digits and the phone, a colon, and the email: "49"
        // + "15123456789" + ":" + the address.
        assertEquals("4915123456789:sara@example.com", Preferences.getInstance().getUserId());
        // The verify step shows the email in its phone_no text rather than the number.
        assertEquals("sara@example.com", ((TextView) step(reg).getView().findViewById(R.id.phone_no)).getText().toString());
    }

    @Test
    public void wrongCodeTurnsTheBoxesRedRetryAfterTheCountdownRightCodeGoesOn() throws Exception {
        RegisterActivity reg = openRegistration();
        enterPhone(reg, PHONE);
        confirm();
        waitFor(reg, VerifyPhoneFragment.class);
        View retry = reg.findViewById(R.id.retry);
        assertEquals(View.GONE, retry.getVisibility());

        // Picks a code that always differs from the right one: "11111", or "22222" when the right
        // code happens to be "11111".
        enterCode(reg, "11111".equals(rightCode()) ? "22222" : "11111");
        for (int box : CODE_BOXES) {
            EditText code = (EditText) reg.findViewById(box);
            // Each of the five boxes gets the red background and is emptied for another try, while
            // the step and the wizard state stay on verify.
            assertEquals(R.drawable.verify_code_bg_red_v3, shadowOf(code.getBackground()).getCreatedFromResId());
            assertEquals("", code.getText().toString());
        }
        assertTrue(step(reg) instanceof VerifyPhoneFragment);
        assertEquals(Preferences.WIZARD_STATE_VERIFY, Preferences.getInstance().getWizardState());

        // Advances the main looper's clock by three minutes so the retry countdown runs out; idle
        // alone would not move time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.retry_time).getVisibility());

        // The retry goes back to the phone, filled in, for a new code.
        retry.performClick();
        waitFor(reg, RegisterFragment.class);
        assertEquals(PHONE, ((EditText) reg.findViewById(R.id.phone_no)).getText().toString());
        // The second request goes through the same confirm dialog before the new code is entered.
        reg.findViewById(R.id.confirm_phone_btn).performClick();
        idle();
        confirm();
        waitFor(reg, VerifyPhoneFragment.class);
        enterCode(reg, rightCode());
        waitFor(reg, UserDetailFragment.class);
        assertEquals(Preferences.WIZARD_STATE_USER_INFO, Preferences.getInstance().getWizardState());
    }

    @Test
    public void userTheServerKnowsGoesHomeAfterTheCode() throws Exception {
        RegisterActivity reg = openRegistration();
        // This number makes the user 989120000001, a seed user the server already knows, so the
        // wizard skips its later steps.
        enterPhone(reg, "9120000001");
        confirm();
        waitFor(reg, VerifyPhoneFragment.class);
        enterCode(reg, rightCode());
        waitUntil(finished(reg));
        assertEquals(Preferences.WIZARD_STATE_COMPLETE, Preferences.getInstance().getWizardState());
        // The activity finishes, and the next activity it started is the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailsReachTheServerAndComeBackThroughGetUserInfo() throws Exception {
        RegisterActivity reg = reachDetails();
        fillDetails(reg);
        waitFor(reg, TeamSelectFragment.class);
        assertEquals(Preferences.WIZARD_STATE_FAVTEAM, Preferences.getInstance().getWizardState());

        // Holds the user from the callback. onFailure leaves it null, so a failed call ends in
        // waitUntil's timeout.
        final AtomicReference<BasicUser> back = new AtomicReference<>();
        reg.getPresenter().getUserInfo(new DataSource.RegisterCallback() {
            @Override
            public void onResponse(BasicUser user) {
                back.set(user);
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return back.get() != null;
            }
        });
        BasicUser user = back.get();
        assertEquals("Sara", user.getName());
        assertEquals("Karimi", user.getFamily());
        assertEquals(USER, user.getPhone());
        // The female button comes back as gender 2, and the spinner's position 3 comes back as
        // birth 2.
        assertEquals(2, user.getGender());
        assertEquals(2, user.getBirth());
        // The first name is also kept locally.
        assertEquals("Sara", Preferences.getInstance().getFirstName());
    }

    @Test
    public void favouriteTeamReachesTheServerAndEndsOnTheMainScreen() throws Exception {
        RegisterActivity reg = reachDetails();
        fillDetails(reg);
        waitFor(reg, TeamSelectFragment.class);
        // Row 4 of the team list. pickTeam returns the id behind that row, which both the server's
        // home data and Preferences must match.
        int team = pickTeam(reg, 4);
        waitUntil(finished(reg));

        assertEquals(team, home(USER).getTournament().getFavTeam());
        assertEquals(team, Preferences.getInstance().getFavTeam());
        assertEquals(Preferences.WIZARD_STATE_COMPLETE, Preferences.getInstance().getWizardState());
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void championFromTheHomeCardReachesTheServer() throws Exception {
        RegisterActivity reg = reachDetails();
        fillDetails(reg);
        waitFor(reg, TeamSelectFragment.class);
        pickTeam(reg, 4);
        waitUntil(finished(reg));
        // Builds the main screen from the intent the finished registration started, then waits for
        // the champion card's button to be shown.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(reg).getNextStartedActivity())
                .setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View select = main.findViewById(R.id.select_champ);
                return select != null && select.isShown();
            }
        });
        main.findViewById(R.id.select_champ).performClick();
        // The button starts the registration activity again, now titled for choosing a champion
        // and opening on the team list.
        RegisterActivity champ = Robolectric.buildActivity(RegisterActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        waitFor(champ, TeamSelectFragment.class);
        assertEquals(reg.getString(R.string.champion), champ.getTitle().toString());

        int team = pickTeam(champ, 3);
        waitUntil(finished(champ));
        assertEquals(team, home(USER).getTournament().getChampion().getTeam());
        assertEquals(team, Preferences.getInstance().getChampTeam());
        // The champion screen returns RESULT_OK with champ_state at the SET value. An absent extra
        // would read as 0, so the check cannot pass by default.
        assertEquals(Activity.RESULT_OK, shadowOf(champ).getResultCode());
        assertEquals(Champion.ChampionState.SET.getValue(),
                shadowOf(champ).getResultIntent().getIntExtra("champ_state", 0));
    }

    @Test
    public void changedChampionAsksToConfirmThePointDifference() throws Exception {
        // A seed user whose champion (13) was chosen when it was worth 45 points, now worth 40:
        // the points the home screen stores.
        String user = "989120000001";
        // Signs that seed user in through StandIn before the activity is built.
        StandIn.signIn(user, 1, 13);
        Preferences.getInstance().setChampTeamPoint(45);
        Preferences.getInstance().setChampionPoint(40);
        // As the settings' champion row starts it.
        Preferences.getInstance().setWizardState(Preferences.WIZARD_STATE_FAVTEAM);
        // The extras open the team list straight away in champion mode, without going through the
        // launcher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("key_state", "state_set_fav").putExtra("champion_mode", true);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        waitFor(reg, TeamSelectFragment.class);

        int team = pickTeam(reg, 2);
        // The stored points 45 and 40 give a difference of 5, which is the number formatted into
        // the confirm message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(reg.getString(R.string.update_champion_confirm, 5),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Cancelling closes the dialog, and the server still holds team 13.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(13, home(user).getTournament().getChampion().getTeam());

        // Tapping the action again brings the dialog back. OK sends the new champion and finishes
        // the activity.
        reg.findViewById(R.id.action).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitUntil(finished(reg));
        assertEquals(team, home(user).getTournament().getChampion().getTeam());
    }

    /**
     * Each reopening through the launcher lands on the step that matches the stored wizard state:
     * verify, then details, then the team list, and after the team the main screen.
     */
    @Test
    public void restartResumesFromEachStoredWizardState() throws Exception {
        RegisterActivity reg = openRegistration();
        enterPhone(reg, PHONE);
        confirm();
        waitFor(reg, VerifyPhoneFragment.class);

        reg = openRegistration();
        waitFor(reg, VerifyPhoneFragment.class);
        enterCode(reg, rightCode());
        waitFor(reg, UserDetailFragment.class);

        reg = openRegistration();
        waitFor(reg, UserDetailFragment.class);
        fillDetails(reg);
        waitFor(reg, TeamSelectFragment.class);

        reg = openRegistration();
        waitFor(reg, TeamSelectFragment.class);
        int team = pickTeam(reg, 2);
        waitUntil(finished(reg));
        assertEquals(team, home(USER).getTournament().getFavTeam());

        // Once the wizard is complete, the launcher's login button starts MainActivity instead of
        // registration.
        assertEquals(MainActivity.class.getName(), login().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- the steps as a user takes them

    private static final int[] CODE_BOXES = {R.id.code_1, R.id.code_2, R.id.code_3, R.id.code_4, R.id.code_5};

    /** The launcher's intro, its login button; the activity it starts. */
    private static Intent login() throws Exception {
        // Idles after setup so the intro's posted work runs before the click. The returned intent
        // is null if the click started nothing.
        Activity intro = Robolectric.buildActivity(StandIn.launcherClass(), StandIn.launcherIntent()).setup().get();
        idle();
        intro.findViewById(R.id.login).performClick();
        return shadowOf(intro).getNextStartedActivity();
    }

    private static RegisterActivity openRegistration() throws Exception {
        Intent next = login();
        // Fails early if the login button led anywhere but registration, as it does once the
        // wizard is complete.
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        idle();
        return reg;
    }

    /**
     * Sets the text, then taps confirm. Validation errors land on the fields, while a valid entry
     * opens the confirm dialog.
     */
    private static void enterPhone(RegisterActivity reg, String phone) {
        ((EditText) reg.findViewById(R.id.phone_no)).setText(phone);
        reg.findViewById(R.id.confirm_phone_btn).performClick();
        idle();
    }

    private static void confirm() {
        // Requires a dialog on screen. Clicking OK and then idling lets the request and the
        // fragment change run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_ok).performClick();
        idle();
    }

    private static String rightCode() {
        // The code the push client accepts: the system property if it is set, otherwise its
        // default, so the tests follow whatever code is configured.
        return System.getProperty(AdpPushClient.VERIFY_CODE_PROPERTY, AdpPushClient.DEFAULT_VERIFY_CODE);
    }

    private static void enterCode(RegisterActivity reg, String code) {
        // Puts one character in each box, in order. The code needs at least five characters or
        // substring throws, and any extra characters are ignored.
        for (int i = 0; i < CODE_BOXES.length; i++)
            ((EditText) reg.findViewById(CODE_BOXES[i])).setText(code.substring(i, i + 1));
        idle();
    }

    /**
     * Runs the phone, confirm and right-code steps, ending on the details step with the wizard
     * state at user info.
     */
    private static RegisterActivity reachDetails() throws Exception {
        RegisterActivity reg = openRegistration();
        enterPhone(reg, PHONE);
        confirm();
        waitFor(reg, VerifyPhoneFragment.class);
        enterCode(reg, rightCode());
        waitFor(reg, UserDetailFragment.class);
        return reg;
    }

    /** Sara Karimi, female, the second age range. */
    private static void fillDetails(RegisterActivity reg) {
        ((EditText) reg.findViewById(R.id.name)).setText("Sara");
        ((EditText) reg.findViewById(R.id.family)).setText("Karimi");
        reg.findViewById(R.id.female).performClick();
        ((Spinner) reg.findViewById(R.id.spinner)).setSelection(3);
        // Idles after the spinner selection so its listener runs before send reads the form.
        idle();
        reg.findViewById(R.id.send).performClick();
        idle();
    }

    /** Taps the team on the given row of the list, then the confirm action; answers its id. */
    private static int pickTeam(RegisterActivity reg, int row) throws Exception {
        final ListView list = (ListView) reg.findViewById(R.id.list);
        // The list fills only once the teams load, so this waits for an adapter and at least one
        // child view.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        // Child views are indexed from the first visible row: with the first visible row at 0, row
        // 4 is child 4. The row must be on screen.
        list.getChildAt(row - list.getFirstVisiblePosition()).performClick();
        idle();
        reg.findViewById(R.id.action).performClick();
        idle();
        // The id is read from the adapter item at the same row, after the clicks.
        return ((TeamResultBean) list.getItemAtPosition(row)).getId();
    }

    private static HomeData home(String user) {
        final AtomicReference<HomeData> home = new AtomicReference<>();
        // Asks the server for the user's home data directly, and a failure throws from the
        // callback. The reference is read as soon as getHome returns, so the result is whatever
        // the callback has set by then.
        new RemoteDataSource().getHome(false, user, new GetHomeCallbacks() {
            @Override
            public void onResponse(HomeData response) {
                home.set(response);
            }

            @Override
            public void onFailure(int statuCode) {
                throw new AssertionError("home: " + statuCode);
            }
        });
        return home.get();
    }

    private static Fragment step(RegisterActivity reg) {
        // The current wizard step is whichever fragment sits in register_frame.
        return reg.getSupportFragmentManager().findFragmentById(R.id.register_frame);
    }

    private static void waitFor(final RegisterActivity reg, final Class<? extends Fragment> stepClass) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the fragment to be resumed as well as for its class, so the step's
                // views exist and its start work has run.
                return stepClass.isInstance(step(reg)) && step(reg).isResumed();
            }
        });
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once finish() has been called on the activity.
                return activity.isFinishing();
            }
        };
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 500 checks 20 ms apart, about ten seconds in all. The main looper runs between
        // checks so that posted callbacks can land.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checks once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    private static void idle() {
        // Runs what is queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

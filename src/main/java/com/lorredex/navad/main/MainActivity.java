/*
 * Hosts the app's bottom-tab screen: a BottomBar selects one of five tabs, and switchTab swaps the
 * matching fragment into R.id.frame, restoring the previous tab's title text and showing an
 * internet error with a retry when offline. Notification payloads arriving through the launch
 * intent, onNewIntent or push events are routed by navigate and doAction into tab switches, a
 * leaderboard overlay, a registration screen or a match-stats request on the Dagger-built
 * presenter. The dest field carries a one-shot destination from setCurrentTab into the next
 * switchTab, and fromCreate and activityAction decide in onStart whether to open the home tab or
 * run a deferred action. An accelerometer listener, registered in onCreate and onResume and
 * removed in onPause, opens the league tab on a shake.
 */
package com.lorredex.navad.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.callback.MessageCountCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.error.callback.ErrorCallback;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.data.model.message.Message;
import com.lorredex.navad.gen;
import com.lorredex.navad.league.LeagueFragment;
import com.lorredex.navad.league.detail.MatchDetailActivity;
import com.lorredex.navad.main.home.HomeFragmentContainer;
import com.lorredex.navad.main.messages.MessagesFragment;
import com.lorredex.navad.profile.LeaderBoardFragment;
import com.lorredex.navad.profile.ProfileFragment;
import com.lorredex.navad.register.RegisterActivity;
import com.lorredex.navad.utils.MessageUtil;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.vote.VoteFragment;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.PushMessage;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.util.Map;

/**
 * Implements MainContract.View for the presenter and MessageCountCallback for unread-message
 * counts; results that reach the UI from these callbacks are posted with runOnUiThread where the
 * code does so.
 */
public class MainActivity extends AppCompatActivity implements
        MainContract.View, MessageCountCallback {

    private static final String TAG = "MainActivity";
    public static final int REQUEST_CODE = 1;
    private BottomBar bottomBar;

    /**
     * Id of the tab whose fragment was last committed, or -1 before the first switch; it stays on
     * the old tab when a switch stops at the offline error, and it decides which tab's title
     * updatePreviousTab resets.
     */
    private int currentTab = -1;
    /**
     * One-shot destination set by setCurrentTab and reset to empty by the next switchTab, which
     * passes it to the prediction or league fragment as the dest_tab argument.
     */
    private String dest;
    private MainPresenter mMainPresenter;

    private static final String KEY_BOTTOMBARSTATE = "key_bottombarstate";

    /**
     * Latest BottomBar state, captured in onPause and onSaveInstanceState and reapplied in
     * onRestoreInstanceState and onResume.
     */
    private Parcelable bottomBarState;

    private SensorManager mSensorManager;
    /**
     * Smoothed shake strength; mAccelCurrent and mAccelLast hold the latest and previous
     * acceleration magnitudes in m/s².
     */
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    private SensorEventListener mSensorListener;
    /**
     * True when onCreate found no notification data to act on; onStart then selects the home tab,
     * and onPause clears it so later restarts keep the current tab.
     */
    private boolean fromCreate = false;
    /**
     * Action held back by navigate for onStart to run through Utils.doAction, then cleared.
     */
    private String activityAction;
    private Tracker mTracker;
    /**
     * Optional back-button handler; onBackPressed calls it instead of the tab logic, and every
     * switchTab clears it.
     */
    private BackPress backPress;
    private static final String KEY_CLEAR = "key_clear";
    /**
     * Set when navigate handles a payload and written to saved state under KEY_CLEAR.
     */
    private boolean clearOut = false;
    private ProgressBar progressbar;

    public BackPress getBackPress() {
        return backPress;
    }

    public void setBackPress(BackPress backPress) {
        this.backPress = backPress;
    }


    /**
     * Builds a retry callback for the offline dialog that re-runs switchTab for the same tab
     * unless the activity is finishing.
     */
    public ErrorCallback getErrorCallback(final int tabId) {
        return new ErrorCallback() {
            @Override
            public void onCall() {
                if (!isFinishing()) {
                    switchTab(tabId);
                }
            }
        };
    }


    /**
     * Any exception while saving the bar state is printed, not rethrown, after the superclass has
     * already saved its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            bottomBarState = bottomBar.onSaveInstanceState();
            outState.putParcelable(KEY_BOTTOMBARSTATE, bottomBarState);
            outState.putBoolean(KEY_CLEAR, clearOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the saved BottomBar state only when both the state and the bar exist.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            bottomBarState = savedInstanceState.getParcelable(KEY_BOTTOMBARSTATE);
            if (bottomBarState!=null&&bottomBar!=null) {
                bottomBar.onRestoreInstanceState(bottomBarState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: called");

        // Asks the window to draw system bar backgrounds on API 21+ before super.onCreate and
        // setContentView, so initStatusBar can colour the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window win = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }

        super.onCreate(savedInstanceState);

        // Builds the activity-scoped Dagger component from the application's
        // DataRepositoryComponent, with MainPresenterModule given this activity as the view, and
        // keeps the presenter it provides.
        mMainPresenter = DaggerMainActivityComponent.builder()
                .dataRepositoryComponent(((NavadApplication) getApplicationContext())
                        .getDataRepositoryComponent())
                .mainPresenterModule(new MainPresenterModule(this))
                .build()
                .getMainPresenter();
        setContentView(R.layout.activity_main);
        AdpPushClient.get().addListener(this);
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // An empty saved main colour falls back to R.color.action_bar; otherwise the stored
            // value is converted by Utils.convertRGB2Hex and parsed by Color.parseColor.
            String mainColor = Preferences.getInstance().getMainColor();
            initStatusBar((!mainColor.isEmpty()) ? Color.parseColor(Utils.convertRGB2Hex(mainColor)) : ContextCompat.getColor(this, R.color.action_bar));
        }

        mSensorListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                mAccelLast = mAccelCurrent;
                //noinspection SuspiciousNameCombination
                mAccelCurrent = (float) Math.sqrt((double) (x * x + y * y + z * z));
                float delta = mAccelCurrent - mAccelLast;

                // Each event decays the previous strength by 10% and adds the change in magnitude.
                // Example: at rest mAccel stays near 0; a reading that jumps from 9.81 to 45 gives
                // delta 35.19 and mAccel about 35.2, above 30, which opens the league tab; a
                // steady device then lets it fall by 10% per event.
                mAccel = mAccel * 0.9f + delta; // perform low-cut filter
                if (mAccel > 30) {
                    // shake detected: open the league tab
                    bottomBar.selectTabWithId(R.id.menu_league);
                    // Also commits a LeagueFragment directly into the frame under its
                    // canonical-name tag, besides selecting the tab.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, new LeagueFragment(), LeagueFragment.class.getCanonicalName()).commit();
                }
            }

        };

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        mAccel = 0.00f;
        // Both magnitudes start at gravity so the first reading of a still device yields a delta
        // of about zero rather than a spike of 9.81.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;


        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // Home is the initial tab; onStart selects it again when fromCreate is set.
        bottomBar.setDefaultTab(R.id.menu_home);
        int tabCount = bottomBar.getTabCount();
        Typeface.createFromAsset(getAssets(), "fonts/navad.ttf");
        // Each tab title loses its padding and is sized at 35sp; these titles hold the
        // single-character texts that switchTab and updatePreviousTab swap, drawn in the typeface
        // set just after.
        for ( int j = 0 ; j < tabCount; j++) {
            TextView tv = (TextView)(bottomBar.getTabAtPosition(j).findViewById(R.id.bb_bottom_bar_title));
            tv.setPadding(0,0,0,0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
        }
        bottomBar.setTabTitleTypeface("fonts/navad.ttf");


        // User taps and the selectTabWithId calls in this class are routed to switchTab, skipped
        // once the activity is finishing.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if (!isFinishing()) {
                    switchTab(tabId);
                }
            }
        });


        final Intent intent = getIntent();
        int launchFlag = getIntent().getFlags();
        // Notification data is only acted on when the activity was not relaunched from the
        // recent-tasks history; otherwise, or without a non-empty data extra, fromCreate is set so
        // onStart opens the home tab.
        if ((launchFlag & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            if ((getIntent() != null) && (getIntent().getExtras() != null)) {
                if (!TextUtils.isEmpty(getIntent().getExtras().getString("data"))) {
                    final String data = intent.getExtras().getString("data");
                    Log.d(TAG, "onCreate: data: " + data);
                    intent.getExtras().remove("data");
                    // navigate is deferred by 500 ms on a main-thread handler instead of running
                    // inside onCreate.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigate(data);

                        }
                    }, 500);
                    // Every extra is logged and then removed from the activity's intent, so a
                    // later read of getIntent finds no data to replay.
                    for (String key : getIntent().getExtras().keySet()) {
                        Log.i(TAG, "Activity.Intent Key " + key + "=" + getIntent().getExtras().get(key));
                        getIntent().removeExtra(key);
                    }

                } else {
                    fromCreate = true;
                }
            } else {
                fromCreate = true;
            }
        } else {
            fromCreate = true;
        }
        // Obtain the shared Tracker instance.
        NavadApplication application = (NavadApplication) getApplication();
        // Tracker used by sendScreenName for analytics screen views.
        mTracker = application.getDefaultTracker();

    }



    /**
     * Replaces the text of one tab's title, found by the bottom bar's bb_bottom_bar_title id
     * inside that tab's view.
     */
    private void setBottombarTabText(int id, String txt){
        View tabView = bottomBar.getTabWithId(id);
        TextView tv = (TextView) tabView.findViewById(R.id.bb_bottom_bar_title);
        tv.setText(txt);
   }

    /**
     * Sets the tracker's screen name, then sends a screen-view hit carrying it.
     */
    public void sendScreenName(String screenName) {
        Log.i(TAG, "Setting screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Clears the translucent-status flag on API 19+ and, on API 21+, draws the status bar in the
     * given colour; below 21 the colour is not applied.
     */
    public void initStatusBar(int color) {
        final Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Runs on every tab selection. It drops any fragment back handler, moves a pending dest into a
     * dest_tab argument, restores the old tab's title, writes the new tab's title and replaces
     * R.id.frame with the tab's fragment. When offline, every tab except messages shows the
     * internet error with a retry for the same tab and leaves the transaction empty.
     */
    private void switchTab(@IdRes int tabId) {

        setBackPress(null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fr = null;
        Bundle bundle = new Bundle();


        // dest is consumed on every switch, so a value set by setCurrentTab reaches only the next
        // tab shown; e.g. setCurrentTab(menu_prediction, "w") gives VoteFragment the argument
        // dest_tab=w.
        if (!TextUtils.isEmpty(dest)) {
            bundle.putString("dest_tab", dest);
            dest = "";
        }

        if (currentTab != -1) {
            updatePreviousTab(currentTab);
        }

        switch (tabId) {
            case R.id.menu_home:
                // The title is written before the network check, so it changes even when the
                // switch stops at the offline error.
                setBottombarTabText(tabId, getString(R.string.home_icon_selected));
                if (!Utils.isNetworkAvailable(this)) {

                    showInternetError(getErrorCallback(tabId));
                    break;
                }

                // Home receives no arguments, so a dest consumed above is dropped for this tab.
                transaction.replace(R.id.frame, new HomeFragmentContainer());
                currentTab = R.id.menu_home;
                break;
            case R.id.menu_prediction:
                setBottombarTabText(tabId, "0");
                if (!Utils.isNetworkAvailable(this)) {
                    showInternetError(getErrorCallback(tabId));
                    break;
                }

                fr = new VoteFragment();
                fr.setArguments(bundle);
                transaction.replace(R.id.frame, fr);
                currentTab = R.id.menu_prediction;

                break;


            case R.id.menu_league:

                setBottombarTabText(tabId, getString(R.string.match_list_icon_selected));
                if (!Utils.isNetworkAvailable(this)) {
                    showInternetError(getErrorCallback(tabId));

                    break;
                }
                fr = new LeagueFragment();
                if (!TextUtils.isEmpty(dest)) {
                    bundle.putString("dest_tab", dest);
                    dest = "";
                }
                fr.setArguments(bundle);
                transaction.replace(R.id.frame, fr, LeagueFragment.class.getCanonicalName());
                currentTab = R.id.menu_league;

                break;
            // Messages is the only tab opened without a network check.
            case R.id.menu_message:
                setBottombarTabText(tabId, "Z");
                transaction.replace(R.id.frame, new MessagesFragment(), MessagesFragment.class.getCanonicalName());
                currentTab = R.id.menu_message;

                break;
            case R.id.menu_profile:
                setBottombarTabText(tabId, "3");
                if (!Utils.isNetworkAvailable(this)) {
                    showInternetError(getErrorCallback(tabId));
                    break;
                }
                // Profile is added without the argument bundle.
                fr = new ProfileFragment();

                transaction.replace(R.id.frame, fr, ProfileFragment.class.getCanonicalName());
                currentTab = R.id.menu_profile;
        }


        // Skipped while finishing; a switch that stopped at the offline error commits a
        // transaction with no operations.
        if (!isFinishing()) transaction.commit();
    }


    /**
     * Writes the other title text back into the tab that was showing before the switch; switchTab
     * then sets the new tab's text.
     */
    private void updatePreviousTab(int tabId) {
        View tabView = bottomBar.getTabWithId(tabId);
        TextView tv = (TextView) tabView.findViewById(R.id.bb_bottom_bar_title);
        switch (tabId) {

            case R.id.menu_profile:
                tv.setText("O");
                break;
            case R.id.menu_prediction:
                tv.setText("P");
                break;
            case R.id.menu_league:
                tv.setText(getString(R.string.match_list_icon));
                break;
            case R.id.menu_message:
                tv.setText("J");
                break;

            case R.id.menu_home:
                tv.setText(getString(R.string.home_icon));
                break;
        }

    }


    /**
     * Receives the unread-message count and shows it as the messages tab badge on the UI thread,
     * unless the activity is finishing.
     */
    @Override
    public void onResponse(final int count) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                Log.d(TAG, "getNewMessagesCount: count= " + count);
                updateBadge(R.id.menu_message, count);
            }
        });
    }

    /**
     * A failed count request is only logged; the badge keeps its previous value.
     */
    @Override
    public void onFailure(int e) {
        Log.d(TAG, "onFailure: resultCode: " + e);
    }

    /**
     * A registered fragment back handler wins; otherwise back from any tab but home returns to
     * home, and only back on home runs the default behaviour that finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if (backPress != null) {
            backPress.onBackPressed();
        } else {
            if (bottomBar != null && bottomBar.getCurrentTabId() != R.id.menu_home) {
                bottomBar.selectTabWithId(R.id.menu_home);
            } else {
                super.onBackPressed();
            }
        }

    }


    /**
     * Push handler: live messages are ignored; any other message sets the messages badge to 1
     * unless the messages tab is current, so repeated messages do not raise the count.
     */
    @SuppressWarnings("unused")
    public void onEvent(PushMessage event) {
        if (event == null) return;
        if (!event.isLive()) {
            if (isFinishing()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (currentTab != R.id.menu_message) {
                        updateBadge(R.id.menu_message, 1);

                    }
                    Log.d(TAG, "run: onEvent");
                }
            });
        }
    }

    /**
     * After an onCreate without notification data, selects home, which goes through switchTab;
     * otherwise runs an action deferred by navigate once and clears it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (fromCreate) {
            bottomBar.selectTabWithId(R.id.menu_home);

        } else if (!TextUtils.isEmpty(activityAction)) {
            Utils.doAction(this, activityAction);
            activityAction = null;
        }
    }

    /**
     * The count replaces whatever badge the tab showed; removeBadge clears it.
     */
    private void updateBadge(int tabId, int count) {
        bottomBar.getTabWithId(tabId).setBadgeCount(count);
    }

    public void removeBadge(int tabId) {
        bottomBar.getTabWithId(tabId).removeBadge();
    }

    /**
     * True on API 23 and above, where runtime permissions apply.
     */
    public boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


    /**
     * Handles intents delivered to the running activity. RELOAD_MESSAEGS reloads a visible
     * messages list. Otherwise a notification intent with data navigates after 500 ms when live,
     * or refreshes the visible messages list, or selects the messages tab after 500 ms when that
     * list is not visible.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: called, TaskId: " + getTaskId());
        boolean reloadMessages = intent.getBooleanExtra("RELOAD_MESSAEGS", false);
        if (reloadMessages) {
            Log.d(TAG, "onNewIntent: reload");
            // The flag is removed so the same intent does not trigger a second reload.
            intent.removeExtra("RELOAD_MESSAEGS");

            MessagesFragment fragment = (MessagesFragment) getSupportFragmentManager().findFragmentByTag(MessagesFragment.class.getCanonicalName());
            if ((fragment != null) && fragment.isVisible()) {
                fragment.loadData();
            }

        } else {
            boolean isFromChabokNotification = intent.getBooleanExtra("CHABOK_NOTIFICATION", false);
            if (isFromChabokNotification) {
                Log.d(TAG, "onNewIntent: chabok");

                if ((intent != null) && (intent.getExtras() != null)) {


                    Bundle b = intent.getExtras();
                    final String data = b.getString("data");
                    final boolean live = b.getBoolean("live");
                    intent.removeExtra("data");
                    if ((!TextUtils.isEmpty(data))) {
                        // Re-selects the messages tab when it is already current.
                        if (currentTab == R.id.menu_message) {
                            if (bottomBar != null) {
                                bottomBar.selectTabWithId(R.id.menu_message);
                            }
                        }
                        Handler handler = new Handler();
                        if (live) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigate(data);

                                }
                            }, 500);
                        } else {
                            // The fragment is found by the canonical-name tag switchTab gave it.
                            MessagesFragment fragment = (MessagesFragment) getSupportFragmentManager().
                                    findFragmentByTag(MessagesFragment.class.getCanonicalName());
                            if ((fragment != null) && fragment.isVisible()) {
                                fragment.loadData();
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bottomBar.selectTabWithId(R.id.menu_message);

                                    }
                                }, 500);

                            }

                        }

                    }

                }

            }

        }
    }


    /**
     * Parses a notification JSON payload into a Message and picks where to go. The default under
     * "0" from MessageUtil.getDefaults is the fallback, replaced by the entry for the message's
     * type when one exists. Type "4" opens the messages tab; otherwise the action checked by
     * MessageUtil.checkActionValidity goes to doAction, or to activityAction for onStart when it
     * starts with M and no presenter exists; an empty checked action opens messages. Only JSON
     * parse errors are caught.
     */
    private void navigate(String data) {
        clearOut = true;
        String type = null;
        String action = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                Message msg = new Gson().fromJson(data, Message.class);
                Map<String, Object> mDefaults = MessageUtil.getDefaults(this);
                MessageUtil.Default defaults = (MessageUtil.Default) mDefaults.get("0");
                type = msg.getType();
                if (TextUtils.isEmpty(type)) {
                    type = defaults.getType();
                } else {
                    // Example: type "7" with its own entry takes that entry's action when the
                    // message has none; without one it keeps the "0" defaults but stays type "7".
                    if (mDefaults.containsKey(type)) {
                        defaults = (MessageUtil.Default) mDefaults.get(type);
                    }
                }

                action = msg.getAction();
                // The literal string "null" is treated like a missing action.
                if (TextUtils.isEmpty(action) || "null".equalsIgnoreCase(action)) {
                    action = defaults.getAction();
                }

                if ("4".equalsIgnoreCase(type)) {
                    bottomBar.selectTabWithId(R.id.menu_message);
                } else {

                    action = MessageUtil.checkActionValidity(action);

                    Log.d(TAG, "navigate: action: " + action);
                    if (!TextUtils.isEmpty(action)) {
                        if (action.startsWith("M") && getPresenter() == null) {
                            activityAction = action;
                        } else {
                            doAction(action);

                        }

                    } else {
                        if ("11".equalsIgnoreCase(type)) {
                            bottomBar.selectTabWithId(R.id.menu_message);
                        } else {
                            bottomBar.selectTabWithId(R.id.menu_message);

                        }
                    }


                }

            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-registers the shake listener removed in onPause and reapplies the bar state captured
     * there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: TaskId: " + getTaskId());
        mSensorManager.registerListener(mSensorListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        if (bottomBarState != null) {
            bottomBar.onRestoreInstanceState(bottomBarState);

        }
        Log.d(TAG, "onResume: currentTab: " + currentTab);
    }

    /**
     * Stores dest for the next switchTab and selects the tab, which runs that switch through the
     * tab listener; ignored while finishing.
     */
    public void setCurrentTab(int tabId, String dest) {
        if (isFinishing()) return;
        Log.d(TAG, "setCurrentTab: id: " + tabId);
        this.dest = dest;
        bottomBar.selectTabWithId(tabId);

    }

    /**
     * Offline, shows the internet error whose retry calls this method again; online, adds the
     * leaderboard on top of the current frame content rather than replacing it, under its
     * canonical-name tag.
     */
    public void gotoLeaderBoardFragment() {
        if (!Utils.isNetworkAvailable(this)) {

            showInternetError(new ErrorCallback() {
                @Override
                public void onCall() {
                    gotoLeaderBoardFragment();
                }
            });

            return;
        }

        Fragment fragment = new LeaderBoardFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment, LeaderBoardFragment.class.getCanonicalName()).commit();
    }

    @Override
    public void showProgress(boolean show) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        if (show) progressbar.setVisibility(View.VISIBLE);
        else progressbar.setVisibility(View.GONE);
    }

    @Override
    public boolean isInActive() {
        // The view counts as inactive once the activity is finishing.
        return isFinishing();
    }

    /**
     * Opens MatchDetailActivity on the UI thread with the match and stats as Parcelables and
     * lastResults as Serializable.
     */
    @Override
    public void showMatchStats(final MatchStatsResponseBean data, final Match match, final LastResults lastResults) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, MatchDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("key-match-data", match);
                bundle.putParcelable("key-match-stats-data", data);
                bundle.putSerializable("lastResults", lastResults);
                Log.d(TAG, "getMatchDetails: test");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showError(int errorCode) {
        // Maps error codes to toasts: -1 the loading error, 5 the internet error, 500 the internal
        // server error, any other code the generic data error.
        if (errorCode == -1) {
            gen.showToast(this, R.string.loading_error, true);
        } else if (errorCode == 5) {
            gen.showToast(this, R.string.internet_error_desc, true);
        } else if (errorCode == 500) {
            gen.showToast(this, R.string.error_internal_server_error, true);
        } else {
            gen.showToast(this, R.string.error_getting_data, true);

        }
    }

    @Override
    public void showInternetError(ErrorCallback callback) {
        Utils.showInternetError(this, callback);
    }

    @Override
    public void showServerError(ErrorCallback callback) {
        Utils.showServerError(this, callback);
    }

    /**
     * Presenter built in onCreate; navigate checks it for null before running M actions.
     */
    public MainPresenter getPresenter() {
        return mMainPresenter;
    }


    /**
     * Back handler a fragment can install with setBackPress; switchTab clears it on each tab
     * change.
     */
    public interface BackPress {
        void onBackPressed();
    }


    @Override
    protected void onPause() {
        // Clears fromCreate so the next onStart does not force home, stops shake detection and
        // saves the bar state for onResume.
        fromCreate = false;
        mSensorManager.unregisterListener(mSensorListener);
        bottomBarState = bottomBar.onSaveInstanceState();
        Log.d(TAG, "onPause: called");
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: called");
    }

    /**
     * Runs a navigation action, matching letters case-insensitively. One-letter actions: W and G
     * open the league tab, H home, L the leaderboard, F favourite-team selection. Longer actions
     * are split on '/' into type and id: P/n, P/w or P/a open predictions with that dest; M/id
     * loads match stats; G/id opens league with dest id; W/id does too with an offset. Unknown
     * letters do nothing.
     */
    public void doAction(String action) {
        Log.d(TAG, "doAction: , action: " + action);
        if (!TextUtils.isEmpty(action)) {
            if (!isFinishing()) {

                if (action.length() == 1) {
                    if ("W".equalsIgnoreCase(action)) {
                        setCurrentTab(R.id.menu_league, "");
                    } else if ("H".equalsIgnoreCase(action)) {
                        setCurrentTab(R.id.menu_home, "");
                    } else if ("L".equalsIgnoreCase(action)) {
                        gotoLeaderBoardFragment();
                    } else if ("F".equalsIgnoreCase(action)) {
                        gotoFavTeamSelect();
                    } else if ("G".equalsIgnoreCase(action)) {
                        setCurrentTab(R.id.menu_league, "");
                    }
                } else {
                    String[] action_spilt = action.split("/");

                    String actionType = action_spilt[0];
                    String id = action_spilt[1];
                    if ("P".equalsIgnoreCase(actionType)) {
                        if ("n".equalsIgnoreCase(id)) {
                            setCurrentTab(R.id.menu_prediction, "n");
                        } else if ("w".equalsIgnoreCase(id)) {
                            setCurrentTab(R.id.menu_prediction, "w");
                        } else if ("a".equalsIgnoreCase(id)) {
                            setCurrentTab(R.id.menu_prediction, "a");
                        }
                    } else if ("M".equalsIgnoreCase(actionType)) {
                        // Example: M/42 asks the presenter to load the stats of match 42.
                        int match_id = Integer.valueOf(id);
                        getPresenter().loadMatchStatsById(match_id);
                    } else if ("W".equalsIgnoreCase(actionType)) {
                        // Adds 7 to the id when league mode is off; e.g. W/3 gives dest "10" with
                        // league mode off and "3" with it on.
                        setCurrentTab(R.id.menu_league, (!Preferences.getInstance().isLeagueMode()) ? String.valueOf(Integer.valueOf(id) + 7) : id);
                    } else if ("G".equalsIgnoreCase(actionType)) {

                        setCurrentTab(R.id.menu_league, id);
                    }
                }
            }
        }
    }

    /**
     * Records the favteam wizard step in preferences, then opens RegisterActivity in its
     * set-favourite state.
     */
    public void gotoFavTeamSelect() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("key_state", "state_set_fav");
        Preferences.getInstance().setWizardState("favteam");
        startActivity(intent);
    }

}

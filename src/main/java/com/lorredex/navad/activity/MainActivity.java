/*
 * Hosts the app's main screens: a toolbar, an end-side navigation drawer and a fragment area whose
 * content is swapped through fragmentTransaction. At creation it wires toolbar and drawer clicks
 * to listener objects that receive this activity, starts a background page load, and opens either
 * the messages screen, when launched with CHABOK_NOTIFICATION, or the home screen. Screens can
 * register a back handler through setOnBackPressedListener and set toolbar state through
 * setMenuVisible. Drawer badges are rebuilt on every resume, and a Flurry session spans each
 * onStart to onStop.
 */
package com.lorredex.navad.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.AppUtils;
import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.model.FirstPageResponseBean;
import com.lorredex.navad.model.NavigationDrawerBean;
import com.lorredex.navad.widget.CircularProgress;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import text.BoldSpan;
import text.TextReshaper;

public class MainActivity extends AppCompatActivity implements listener.FirstPageListener {
    ListView navDrawerList;
    CircularProgress progressBar;
    ImageView leagueTableButton;
    ImageView editProfileButton;
    /**
     * Set through setOnBackPressedListener; when non-null it takes over back presses unless the
     * drawer is open, and it is cleared in onDestroy.
     */
    protected listener.BackPressedListener onBackPressedListener;
    DrawerLayout drawerLayout;
    /**
     * Flags held for other code to read and write through the accessors below; nothing else in
     * this class changes them.
     */
    boolean prediction = false;
    private boolean pollAvailable = false;
    private RelativeLayout toolbar;
    /**
     * Last first-page data, either from getFirstPageSuccess or reloaded from shared preferences by
     * getFirstPageResponseBean.
     */
    FirstPageResponseBean firstPageResponse;

    Dialog dialog;
    Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        Log.d("MainActivity", "onCreate: density: " + getString(R.string.dp));

        progressBar = (CircularProgress) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);


        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        ImageView menuIcon = (ImageView) toolbar.findViewById(R.id.actionbar_up);
        menuIcon.setOnClickListener(new ActionBarUpClickListener(this));

        editProfileButton = (ImageView) toolbar.findViewById(R.id.actionbar_edit_profile);
        // Edit-profile and league-table buttons start hidden; their click listeners are attached
        // now so they work once shown.
        editProfileButton.setVisibility(View.GONE);
        editProfileButton.setOnClickListener(new EditProfileClickListener(this));


        leagueTableButton = (ImageView) toolbar.findViewById(R.id.actionbar_league_table);
        leagueTableButton.setVisibility(View.GONE);
        leagueTableButton.setOnClickListener(new LeagueTableClickListener(this));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navDrawerList = (ListView) findViewById(R.id.nav_drawer_listView);

        TextView navDrawerAbout =(TextView) findViewById(R.id.nav_drawer_about);
        navDrawerAbout.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        TextView navDrawerVersion = (TextView)findViewById(R.id.nav_drawer_version);
        navDrawerVersion.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        navDrawerVersion.setText(getString(R.string.version) + " " + NavadApplication.getInstance().getVersionName());

        TextView navDrawerDesc = (TextView)findViewById(R.id.nav_drawer_desc);
        navDrawerDesc.setTypeface(NavadApplication.getInstance().getNormalTypeFace());


        navDrawerList.setOnItemClickListener(new NavDrawerItemClickListener(this));

        // The first page is loaded off the UI thread; PageLoadRunnable gets this activity, which
        // also implements FirstPageListener.
        new Thread(new PageLoadRunnable(this)).start();


        // When launched from a push notification, the flags are removed from this activity's
        // intent so later getIntent() checks in this instance no longer see them, and the messages
        // screen opens in place of home.
        if (getIntent().getBooleanExtra("CHABOK_NOTIFICATION", false)) {
            getIntent().removeExtra("CHABOK_NOTIFICATION");
            if (getIntent().getBooleanExtra("RELOAD_MESSAEGS", false)) {
                getIntent().removeExtra("RELOAD_MESSAEGS");
            }
            fragmentTransaction(new messages.MessagesFragment(), getString(R.string.messages), false);
        } else {
            getHome();
        }
    }

    public void getHome() {
        fragmentTransaction(new home.HomeFragment(), getString(R.string.navad), false);
    }

    public void setMenuVisible(boolean isMenu, String title) {
        // The title is reshaped, wrapped in white HTML font markup, then bolded over its full
        // length. That length comes from the parsed span, not the raw markup string.
        String str = TextReshaper.reshape(title);
        Spanned htmlSpan = Html.fromHtml("<font color='#ffffff'>" + str + "</font>");
        SpannableString spannableString = new SpannableString(htmlSpan);
        BoldSpan bs = new BoldSpan();
        spannableString.setSpan(bs, 0, htmlSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView actionBarTitle = (TextView) toolbar.findViewById(R.id.actionbar_title);
        actionBarTitle.setText(spannableString);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // isMenu swaps the toolbar's menu view and the title: one is visible, the other INVISIBLE,
        // which keeps its layout space.
        if (isMenu) {
            toolbar.findViewById(R.id.actionbar_menu).setVisibility(View.VISIBLE);
            actionBarTitle.setVisibility(View.INVISIBLE);
        } else {
            toolbar.findViewById(R.id.actionbar_menu).setVisibility(View.INVISIBLE);
            actionBarTitle.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPollAvailable() {
        return pollAvailable;
    }

    public void setIsPollAvailable(boolean isPollAvailable) {
        this.pollAvailable = isPollAvailable;
    }

    public boolean isPrediction() {
        return prediction;
    }

    public void setIsPrediction(boolean b) {
        this.prediction = b;
    }

    /**
     * Builds the six drawer entries, indexed 0 to 5, and hands them to BadgeUpdateRunnable on a
     * new thread; since onResume calls this, each resume rebuilds the list.
     */
    public void setBadge() {
        ArrayList<NavigationDrawerBean> arrayList = new ArrayList<>();
        arrayList.add(new NavigationDrawerBean(0, getString(R.string.home), R.drawable.item_home_menu));
        arrayList.add(new NavigationDrawerBean(1, getString(R.string.messages), R.drawable.item_messages_menu));
        arrayList.add(new NavigationDrawerBean(2, getString(R.string.prediction_league), R.drawable.item_prediction_menu));
        arrayList.add(new NavigationDrawerBean(3, getString(R.string.poll), R.drawable.item_poll_menu));
        arrayList.add(new NavigationDrawerBean(4, getString(R.string.result), R.drawable.item_result_menu));
        arrayList.add(new NavigationDrawerBean(5, getString(R.string.profile), R.drawable.item_profile_menu));

        new Thread(new BadgeUpdateRunnable(this, arrayList)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBadge();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session opened here is closed in onStop, keeping the calls paired per visible
        // period.
        FlurryAgent.onStartSession(this);
        FlurryAgent.onPageView();
        FlurryAgent.setReportLocation(true);
        FlurryAgent.onEvent("onstart");
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppUtils.printLogs("onNewIntent 1 ");
        // RELOAD_MESSAEGS takes precedence. The messages screen is recreated only if one is found
        // under its canonical class-name tag and is visible, and CHABOK_NOTIFICATION is not
        // checked in that case.
        if (intent.getBooleanExtra("RELOAD_MESSAEGS", false)) {
            AppUtils.printLogs("onNewIntent 2");
            intent.removeExtra("RELOAD_MESSAEGS");
            final String MESSAGES_FRAGMENT_TAG = messages.MessagesFragment.class.getCanonicalName();
            messages.MessagesFragment messagesFragment = (messages.MessagesFragment) getSupportFragmentManager().findFragmentByTag(MESSAGES_FRAGMENT_TAG);
            if (messagesFragment != null && messagesFragment.isVisible()) {
                AppUtils.printLogs("onNewIntent 3");
                fragmentTransaction(new messages.MessagesFragment(), getString(R.string.messages), false);
            }
        } else {
            AppUtils.printLogs("onNewIntent 4");
            if (intent.getBooleanExtra("CHABOK_NOTIFICATION", false)) {
                AppUtils.printLogs("onNewIntent 5");
                intent.removeExtra("CHABOK_NOTIFICATION");
                fragmentTransaction(new messages.MessagesFragment(), getString(R.string.messages), false);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the hardware menu key so the default key-up handling never
            // runs.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void fragmentTransaction(Fragment fragment, String toolbarTitle, boolean isMenu) {
        // The drawer opens from the end edge, so END is the gravity checked.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        }
        // The swap is posted, not run at once; new Handler() binds to the calling thread's looper,
        // so this must be called from a thread that has one, normally the UI thread.
        new Handler().post(new FragmentSwapRunnable(this, fragment, isMenu, toolbarTitle));
    }

    @Override
    public void onBackPressed() {
        // Back order: close an open drawer first, then defer to a registered listener, otherwise
        // reset the app's back state and leave.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            if (onBackPressedListener != null) {
                onBackPressedListener.doBack();
            } else {
                NavadApplication.getInstance().resetBackCount();
                NavadApplication.getInstance().isFirstTime = true;
                // finishAffinity, available from Jelly Bean, also finishes the activities below
                // this one in the task that share its affinity; older versions finish only this
                // one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.finishAffinity();
                } else {
                    this.finish();
                }
            }
        }
    }

    
    @Override
    protected void onDestroy() {
        // Dropping the listener releases whatever object registered it.
        onBackPressedListener = null;
        super.onDestroy();
    }

    
    public void setOnBackPressedListener(listener.BackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void getFirstPageSuccess(FirstPageResponseBean bean) {
        // The bean is only stored here; no view is updated.
        this.firstPageResponse = bean;
    }

    @Override
    public void getFirstPageFailure(final int errorCode) {

        // runOnUiThread runs at once when already on the UI thread and otherwise posts, so failure
        // handling runs on the UI thread even when reported from the loading thread.
        runOnUiThread(new FirstPageFailureRunnable(this, errorCode));
    }

    
    public FirstPageResponseBean getFirstPageResponseBean() {
        // Each call replaces the field with the value read by AppUtils.getPageFromSharedPref, so a
        // bean set by getFirstPageSuccess is not returned directly.
        firstPageResponse = AppUtils.getPageFromSharedPref();
        return firstPageResponse;
    }
}

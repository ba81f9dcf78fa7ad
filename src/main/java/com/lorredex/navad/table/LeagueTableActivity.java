/*
 * Shows the league table screen as the view half of a presenter contract. onStart builds the
 * presenter through Dagger and asks it for data. The presenter answers through showPreLoader,
 * showData and showError, which post their work to the UI thread; showData and showError also skip
 * it once the activity is finishing. showData installs a new LeagueTableAdapter, whose constructor
 * calls back into showLiveAnim when the table has temporary rows. Pull-to-refresh and the retry
 * dialog both reload with loadData(true).
 */
package com.lorredex.navad.table;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.adapter.LeagueTableAdapter;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.gen;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.MultiSwipeRefreshLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.apache.http.HttpStatus;

public class LeagueTableActivity extends AppCompatActivity implements LeagueTableContract.View {

    private static final String TAG = "LeagueTableActivity";
    private ProgressBar progressBar;
    private LeagueTablePresenter presenter;
    private LeagueTableAdapter adapter;
    /**
     * Holds at most one retry dialog; code that replaces it or retries dismisses it and sets it to
     * null first.
     */
    private Dialog retryDialog = null;
    private Tracker mTracker;

    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private TextView circleB, circle, live;
    private RelativeLayout greenBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_league_table);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        greenBar = (RelativeLayout) findViewById(R.id.greenBar);

        //__Swipe layout
        swipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Only the standings list is treated as a swipe-refresh child.
        swipeRefreshLayout.setSwipeableChildren(R.id.standing);
        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(this, R.color.tab_green)
                , ContextCompat.getColor(this, R.color.colorAccent)
                , ContextCompat.getColor(this, R.color.colorPrimaryDark));
        swipeRefreshLayout.setDistanceToTriggerSync(400);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays for one second and is hidden before reloading with true, while
                // onStart loads with false.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        presenter.loadData(true);
                    }
                }, 1000);
            }
        });
        live = (TextView) findViewById(R.id.live);
        // Stays hidden until showLiveAnim finds the device online.
        live.setVisibility(View.INVISIBLE);
        //__Title text
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.league_table);

        //__Back button
        TextView backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        circle = (TextView) findViewById(R.id.circle);
        circleB = (TextView) findViewById(R.id.circle_border);

        //__Analytics
        NavadApplication application = (NavadApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Reports the screen to analytics once per creation, not on each start.
        sendScreenName("Standing");

    }

    public void sendScreenName(String name) {
        Log.i(LeagueTableActivity.TAG, "Setting screen name: " + name);
        // The name is set on the tracker before the hit is sent, so the screen view carries it.
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //Show live animation
    public void showLiveAnim() {
        // Called from the adapter constructor. When offline, it hides the green bar and reports
        // code 5, which shows a toast. When online, it shows the live label, tints both circles
        // and fades in the border circle.
        if (!Utils.isNetworkAvailable(LeagueTableActivity.this)) {
            greenBar.setVisibility(View.GONE);
            showError(5);
        } else {
            live.setVisibility(View.VISIBLE);
            int color = getResources().getColor(R.color.table_live);
            circleB.setTextColor(color);
            circle.setTextColor(color);
            circleB.setVisibility(View.VISIBLE);
            circle.setVisibility(View.VISIBLE);
            AnimationSet animation = Utils.getFadeInAnimation(LeagueTableActivity.this);
            circleB.startAnimation(animation);
            greenBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new presenter is built on every start, so returning to the screen reloads the table.
        presenter = DaggerLeagueTableFragmentComponent.builder()
                .dataRepositoryComponent(((NavadApplication) getApplication()).getDataRepositoryComponent())
                .leagueTablePresenterModule(new LeagueTablePresenterModule(this))
                .build()
                .getLeagueTablePresenter();
        presenter.loadData(false);
    }

    /**
     * The list keeps its footer across adapters, and this flag stops each showData call from
     * adding another one.
     */
    private boolean footerAdded = false;

    @Override
    public void showError(final int resultCode) {
        if (!isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                        // Checked again because the activity can finish between posting and
                        // running.
                        if (!isFinishing()) {
                            // Any earlier dialog is dismissed so repeated errors don't stack
                            // dialogs.
                            if (retryDialog != null) {
                                retryDialog.dismiss();
                                retryDialog = null;
                            }
                            AlertDialog.Builder alert = new AlertDialog.Builder(LeagueTableActivity.this);
                            View view = View.inflate(LeagueTableActivity.this, R.layout.retry_dialog, null);
                            TextView text = (TextView) view.findViewById(R.id.toast_text);
                            text.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
                            text.setText(getString(R.string.error_webservice_problem));
                            ImageButton retry = (ImageButton) view.findViewById(R.id.toast_retry);
                            retry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (retryDialog != null) {
                                        retryDialog.dismiss();
                                        retryDialog = null;
                                    }
                                    // The dialog is closed before reloading, so a new error can
                                    // open a fresh one.
                                    presenter.loadData(true);
                                }
                            });
                            alert.setView(view);
                            alert.setCancelable(true);
                            retryDialog = alert.create();
                            Window window = retryDialog.getWindow();
                            // Without a window the dialog is never shown.
                            if (window != null) {
                                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                WindowManager.LayoutParams wmlp = window.getAttributes();

                                // With TOP gravity, this moves the dialog 100 pixels down from the
                                // top.
                                wmlp.y = 100;   //y position
                                window.setAttributes(wmlp);
                                retryDialog.show();
                            }
                        }
                    } else if (resultCode == 5) {
                        gen.showToast(LeagueTableActivity.this, R.string.internet_error_desc, true);
                    }
                }
            });

    }

    @Override
    protected void onDestroy() {
        // The retry dialog's window goes with the activity.
        if (retryDialog != null)
            retryDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean isInActive() {
        // Returns true once the activity is finishing, so the caller can tell the view is going
        // away.
        return isFinishing();
    }

    @Override
    public void showPreLoader(final boolean active) {
        // Unlike showData and showError, this runs even while the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (active)
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showData(final LeagueTableResponseBean leagueTableResponseBean) {
        if (!isFinishing())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        ListView listView = (ListView) findViewById(R.id.standing);
                        if (!footerAdded) {
                            View footer = LayoutInflater.from(LeagueTableActivity.this).inflate(R.layout.table_footer, null);
                            listView.addFooterView(footer);
                            footerAdded = true;
                        }
                        // A new adapter for each response picks up the current favourite team and
                        // network state. Its constructor may call showLiveAnim, and here that view
                        // work runs on the UI thread.
                        adapter = new LeagueTableAdapter(LeagueTableActivity.this, leagueTableResponseBean.getTableResultBeen(), leagueTableResponseBean.getTop(), leagueTableResponseBean.getBottom());
                        listView.setAdapter(adapter);
                    }
                }
            });
    }
}

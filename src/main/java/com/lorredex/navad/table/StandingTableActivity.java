/*
 * Shows a league or group standing table and acts as the view for a presenter. onStart builds a
 * LeagueTablePresenter through Dagger and asks it to load. The presenter calls back into
 * showPreLoader, showData and showError, and each of these moves its work onto the UI thread.
 * showData groups the rows into a key-sorted map for TableAdapter and may start the live
 * indicator. Swipe-to-refresh and the retry dialog both call loadData(true), and the leagueMode
 * flag read at creation picks the title text and the footer layout.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.adapter.TableAdapter;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.gen;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.MultiSwipeRefreshLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.apache.http.HttpStatus;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StandingTableActivity extends AppCompatActivity implements LeagueTableContract.View {

    private static final String TAG = "StandingTableActivity";
    private LeagueTablePresenter presenter;

    private ProgressBar progressBar;
    /**
     * Holds at most one retry dialog at a time; showError dismisses any existing one before
     * creating another, and the retry button and onDestroy dismiss it too.
     */
    private Dialog retryDialog = null;

    /**
     * Read once in onCreate from Preferences; true gives the league title and the full footer,
     * false gives the plain table title and a group-style footer.
     */
    private boolean leagueMode;

    private TextView live, circle, circleB;
    private RelativeLayout greenBar;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private Tracker mTracker;

    /**
     * Guards addFooterView so that repeated showData calls from refresh or retry do not stack
     * extra footers on the same ListView.
     */
    private boolean footerAdded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        leagueMode = Preferences.getInstance().isLeagueMode();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_league_table);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        greenBar = (RelativeLayout) findViewById(R.id.greenBar);

        swipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setSwipeableChildren(R.id.standing);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.green_row),
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // The pull must travel 400 pixels before a refresh fires.
        swipeRefreshLayout.setDistanceToTriggerSync(400);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays up for one second, then is stopped before the reload;
                // loadData(true) here is the same call the retry button makes, unlike the false
                // used in onStart.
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
        // Hidden until showLiveAnim finds a temporary row.
        live.setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.title)).setText(leagueMode ? R.string.league_table : R.string.table);
        ((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        circle = (TextView) findViewById(R.id.circle);
        circleB = (TextView) findViewById(R.id.circle_border);

        // The tracker comes from the application, and the screen is reported as "Standing" on each
        // creation.
        mTracker = ((NavadApplication) getApplication()).getDefaultTracker();
        sendScreenName("Standing");
    }

    public void sendScreenName(String name) {
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Called from showData when any row is temporary. Without a network it hides the green bar and
     * reuses showError with code 5, so the internet toast shows instead of the indicator.
     * Otherwise it shows the live label, tints both circles with the table_live colour, fades in
     * the border circle and reveals the green bar.
     */
    public void showLiveAnim() {
        if (!Utils.isNetworkAvailable(this)) {
            greenBar.setVisibility(View.GONE);
            showError(5);
        } else {
            live.setVisibility(View.VISIBLE);

            int color = getResources().getColor(R.color.table_live);

            circleB.setTextColor(color);
            circle.setTextColor(color);

            circleB.setVisibility(View.VISIBLE);
            circle.setVisibility(View.VISIBLE);

            AnimationSet set = Utils.getFadeInAnimation(this);
            circleB.startAnimation(set);
            greenBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The presenter is rebuilt on every start, with this activity wired in as its view through
        // LeagueTablePresenterModule and the app's data repository component, so each start
        // triggers a fresh load with false.
        presenter = DaggerLeagueTableFragmentComponent.builder()
            .dataRepositoryComponent(((NavadApplication) getApplication()).getDataRepositoryComponent())
            .leagueTablePresenterModule(new LeagueTablePresenterModule(this))
            .build().getLeagueTablePresenter();

        presenter.loadData(false);
    }

    @Override
    public void showError(final int resultCode) {
        // Only two codes produce UI: 500 (SC_INTERNAL_SERVER_ERROR) opens the retry dialog and 5
        // shows an internet toast, and any other code is ignored. The finishing check is repeated
        // inside the Runnable because the activity can begin finishing before the posted work
        // runs.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                        if (!isFinishing()) {

                            // Replacing an open dialog keeps a single retry dialog on screen when
                            // errors repeat.
                            if (retryDialog != null) {
                                retryDialog.dismiss();
                                retryDialog = null;
                            }

                            AlertDialog.Builder retryDialogBuilder = new AlertDialog.Builder(StandingTableActivity.this);
                            View retryView = View.inflate(StandingTableActivity.this, R.layout.retry_dialog, null);
                            TextView retryText = (TextView) retryView.findViewById(R.id.toast_text);
                            retryText.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
                            retryText.setText(getString(R.string.error_webservice_problem));
                            ImageButton retryButton = (ImageButton) retryView.findViewById(R.id.toast_retry);
                            retryButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (retryDialog != null) {
                                        retryDialog.dismiss();
                                        retryDialog = null;
                                    }
                                    // The dialog is closed before reloading so that a new 500 can
                                    // open a fresh one.
                                    presenter.loadData(true);
                                }
                            });
                            retryDialogBuilder.setView(retryView);
                            retryDialogBuilder.setCancelable(true);

                            retryDialog = retryDialogBuilder.create();

                            // The dialog fills the window, anchored top-centre and pushed down 100
                            // pixels; it is shown only when a window is available.
                            Window window = retryDialog.getWindow();
                            if (window != null) {
                                window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                                WindowManager.LayoutParams params = window.getAttributes();
                                params.y = 100;
                                window.setAttributes(params);
                                retryDialog.show();
                            }
                        }

                    } else if (resultCode == 5) {
                        gen.showToast(StandingTableActivity.this, R.string.internet_error_desc, true);
                    }
                }
            });
        }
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
        // Reports the view as inactive once the activity is finishing.
        return isFinishing();
    }

    @Override
    public void showPreLoader(final boolean active) {

        // Posted to the UI thread so the call is safe from any calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showData(final LeagueTableResponseBean leagueTableResponseBean) {

        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        // One temporary row is enough to start the live indicator, so the loop
                        // stops at the first one.
                        for (TableResultBean t : leagueTableResponseBean.getTableResultBeen()) {
                            if (t.isTemporary()) {
                                showLiveAnim();
                                break;
                            }
                        }

                        ListView standing = (ListView) findViewById(R.id.standing);
                        if (!footerAdded) {
                            View footer = LayoutInflater.from(StandingTableActivity.this).inflate(R.layout.table_footer, null);
                            // Outside league mode the footer drops the lost entry and its icon,
                            // and relabels the win entry as group winner.
                            if (!leagueMode) {
                                footer.findViewById(R.id.lost).setVisibility(View.GONE);
                                footer.findViewById(R.id.lost_icon).setVisibility(View.GONE);
                                TextView winner = (TextView) footer.findViewById(R.id.win);
                                winner.setText(StandingTableActivity.this.getString(R.string.group_winner));
                            }
                            standing.addFooterView(footer);
                            footerAdded = true;
                        }

                        // Rows are grouped by integer key, and the keys are copied out and sorted
                        // ascending; for example, keys 3, 1, 2 become [1, 2, 3], so the adapter
                        // gets groups in a fixed order whatever the map's iteration order.
                        Map<Integer, List<TableResultBean>> standingMap = Utils.createStandingMap(leagueTableResponseBean.getTableResultBeen());
                        int[] keys = new int[standingMap.size()];
                        int counter = 0;
                        for (int i : standingMap.keySet()) {
                            keys[counter] = i;
                            counter++;
                        }
                        Arrays.sort(keys);
                        // A new adapter is set on each load, and the response's top and bottom
                        // values are passed straight through.
                        standing.setAdapter(new TableAdapter(StandingTableActivity.this, standingMap, keys,
                            leagueTableResponseBean.getTop(), leagueTableResponseBean.getBottom()));
                    }
                }
            });
        }

    }
}

/*
 * Shows the matches of one week or group in a swipe-to-refresh list, and lets the user open match
 * details or a prediction dialog. On each start it asks the parent LeagueFragment for the week's
 * matches through callBack, which builds a fresh adapter. A pull to refresh loads all matches
 * through the parent's presenter, and updateAdapter sorts them into this week. Predictions come
 * back through updateMatch and next(), and next() walks the adapter to the next match without a
 * prediction. The code casts its parent to LeagueFragment and its activity to MainActivity, so it
 * needs both.
 */
package com.lorredex.navad.league;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorredex.navad.R;
import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.callback.MatchUpdateCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchResultBean;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.league.adapter.ItemClickListener;
import com.lorredex.navad.league.adapter.MatchClickListener;
import com.lorredex.navad.league.adapter.MatchesListAdapter;
import com.lorredex.navad.league.detail.MatchDetailActivity;
import com.lorredex.navad.league.prediction.PredictionFragment;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WeekFragment extends Fragment implements MatchUpdateCallback {

    private static final String TAG = "WeekFragment";

    private ProgressBar progressBar;
    private MatchesListAdapter adapter;

    public static final String KEY_MATCH_DATA = "key-match-data";
    public static final String KEY_MATCH_STATS_DATA = "key-match-stats-data";
    public static final String KEY_WEEK_ID = "key-week-id";
    public static final String KEY_PARENT = "key_parent";
    private RecyclerView weekRecyclerView;
    /**
     * Read from the arguments in onStart and compared against a match's week, vweek or group + 64.
     */
    private int weekId;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Counts next() steps since the last row tap, and limits how many predicted matches next()
     * skips.
     */
    private int index = 0;
    /**
     * Size of the list last given to callBack, and the upper bound for index when next() skips.
     */
    private int listSize;
    /**
     * At most one prediction dialog is tracked, and it is dismissed before a new one is created.
     */
    private PredictionFragment predictionFragment;

    /**
     * Each success builds a new adapter, so the old adapter's items and its next() position are
     * thrown away.
     */
    LeagueContract.GetWeekMatchesCallBack callBack = new LeagueContract.GetWeekMatchesCallBack() {
        @Override
        public void onSuccess(List<Match> matchList) {
            // The parent may answer after this fragment was detached, so nothing is touched then.
            if(!isAdded()) return;

            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            ItemClickListener itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(Match match) {
                    // A tap opens the prediction dialog only when neither team status is -1.
                    if(isAdded())if(match.getTeam1Status() != -1 && match.getTeam2Status() != -1) {
                        // A tap starts a new prediction session, so next() may skip again.
                        index = 0;
                        showPredictionDialog(match, "week");
                    }
                }
            };
            MatchClickListener matchClickListener = new MatchClickListener() {
                @Override
                public void onItemClick(Match match) {
                    if(WeekFragment.this.isAdded() && getActivity() != null) {
                        // With no network it shows MainActivity error 5 and skips the stats
                        // request.
                        if (!Utils.isNetworkAvailable(getActivity())) {
                            ((MainActivity)getActivity()).showError(5);
                            return;
                        }
                        showMatchDetails(match);
                    }
                }
            };
            // A null list gives listSize 0, so next() then never skips a predicted match.
            listSize = (matchList != null)?matchList.size(): 0;
            adapter = new MatchesListAdapter(matchList, getContext(), matchClickListener, itemClickListener);
            weekRecyclerView.setAdapter(adapter);
        }

        @Override
        public void onError() {
            if(!isAdded()) return;
            if(progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Stops any spinner still running; a refresh that completes later clears it again in
        // updateAdapter.
        if(refreshLayout != null) refreshLayout.setRefreshing(false);
    }



    private void showMatchDetails(final Match match) {
        // Only the callbacks below hide the parent's preloader again.
        getParent().showPreLoader(true);
        LeagueContract.LeaguePresenter presenter = getPresenter();
        if(isAdded() && presenter != null) {
            presenter.loadMatchStats(match, new GetMatchStatsCallback() {
                @Override
                public void getStatsSuccess(MatchStatsResponseBean matchstatsResponseBean, Match match_, LastResults lastResults) {
                    if(!isAdded()) return;
                    getParent().showPreLoader(false);
                    // Copies the stats into the tapped match object, which is the one passed on to
                    // the detail screen.
                    match.setStats(match_.getStats());
                    showMatchStats(matchstatsResponseBean, match, lastResults);
                }

                @Override
                public void getStatsFailure(int errorResourceId) {
                    if(!isAdded()) return;
                    getParent().showPreLoader(false);
                    getParent().showLoadingError(errorResourceId);
                }
            });
        }
    }

    /**
     * Puts the match, its stats and lastResults into extras. Request code 1 links the answer to
     * onActivityResult.
     */
    public void showMatchStats(MatchStatsResponseBean matchstatsResponseBean, Match match, LastResults lastResults) {
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(),MatchDetailActivity.class);
        Bundle bundle = new Bundle();

        bundle.putParcelable(KEY_MATCH_DATA, match);
        bundle.putParcelable(KEY_MATCH_STATS_DATA, matchstatsResponseBean);
        bundle.putSerializable("lastResults",lastResults);
        Log.d(TAG, "getMatchDetails: test");
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Any exception here is logged and ignored. For example, RESULT_OK with a null data intent
        // fails on getIntExtra.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                // Missing extras come out as -1 and are passed to updateMatch unchanged.
                int matchId = data.getIntExtra("matchId", -1);
                int pred1 = data.getIntExtra("pred1", -1);
                int pred2 = data.getIntExtra("pred2", -1);
                int weekId = data.getIntExtra("weekId", -1);
                updateMatch(matchId, weekId, pred1, pred2);
            }
        } catch (Exception e) {
            Log.d(TAG, "onActivityResult: message: " + e.getMessage());
        }
    }

    /**
     * Dismisses the previous dialog first. A new one is created only for status 1 or 4, and shown
     * only while this fragment is added and visible; otherwise it is built but not displayed.
     */
    public void showPredictionDialog(MatchResultBean match, String parent) {
        if(predictionFragment != null) {
            predictionFragment.dismissAllowingStateLoss();
        }
        if(match.getStatus() == 1 || match.getStatus() == 4) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_MATCH_DATA, match);
            bundle.putString(KEY_PARENT, parent);
            predictionFragment = PredictionFragment.newInstance(bundle);
            predictionFragment.setUpdateCallback(this);
            Log.d(TAG, "showPredictionDialog: test");
            if(isAdded() && this.isVisible()) {
                predictionFragment.show(this.getChildFragmentManager(), predictionFragment.getTag());
            }
        }
    }

    /**
     * The week id travels in the arguments, so onStart can read it again after the fragment is
     * recreated.
     */
    public static WeekFragment newInstance(int weekId) {
      Bundle arguments = new Bundle();
      arguments.putInt(KEY_WEEK_ID, weekId);
      WeekFragment fragment = new WeekFragment();
      fragment.setArguments(arguments);
      return fragment;
    }

    public LeagueFragment getParent() {
        return (LeagueFragment)getParentFragment();
    }


    @Override
    public void onStart() {
        Log.d(TAG, "onStart: called");
        // Runs on every start, so coming back to this fragment reloads the week and rebuilds the
        // adapter through callBack.
        weekId = getArguments().getInt(KEY_WEEK_ID);
        ((LeagueFragment)getParentFragment()).getWeekMatches(weekId, callBack);
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: called");
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_week, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        weekRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        weekRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        weekRecyclerView.setLayoutManager(verticalLayoutManager);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getActivity(),R.color.green_row),
                ContextCompat.getColor(getActivity(),R.color.colorAccent),
                ContextCompat.getColor(getActivity(),R.color.colorPrimaryDark)
        );
        // The distance is in pixels, and the spinner uses the large size.
        refreshLayout.setDistanceToTriggerSync(400);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(Utils.isNetworkAvailable(getActivity())) {
                    Log.d(TAG, "testing_refresh: refreshLayout onRefresh");
                    refreshLayout.setRefreshing(true);
                    // forceUpdate is false. The presenter forwards only non-empty lists to this
                    // callback, and passes errors on after showing them.
                    getPresenter().loadMatches(false, new DataSource.GetMatchesCallback() {
                        @Override
                        public void onSuccess(List<Match> matches) {
                            if(getActivity() != null) {
                                updateAdapter(matches);
                            }
                        }
                        @Override
                        public void onError(int errorResourceId) {
                            if(getActivity() != null) {
                                // The spinner change is made on the UI thread, the same way the
                                // adapter changes in updateAdapter are.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // When offline, the spinner is cleared at once and MainActivity error 5 is
                    // shown.
                    refreshLayout.setRefreshing(false);
                    ((MainActivity)getActivity()).showError(5);
                }
            }
        });
        return view;
    }

    /**
     * Matches moved to another week (vweek not -1 and different from week) are removed from this
     * week's adapter or added to the target week's. The remaining matches are filtered by week or
     * group and, with those moved into this week, replace the adapter items.
     */
    private void updateAdapter(List<Match> matchList) {
        final List<Match> thisWeekMatches = new ArrayList<>();
        for(Match match: matchList) {
            // Example: a match with week 3 and vweek 5 is removed in the fragment with weekId 3
            // and added in the fragment with weekId 5.
            if (match.getVweek() != -1 && match.getVweek() != match.getWeek()) {
                if (match.getWeek() == weekId) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(adapter != null) {
                                adapter.removeItem(match);
                            }
                        }
                    });
                } else if (match.getVweek() == weekId) {
                    // Also kept for updateItems, which refreshes the row when it is already there.
                    thisWeekMatches.add(match);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(adapter != null) {
                                adapter.addItem(match);
                            }
                        }
                    });
                }
            } else {
                // In league mode the key is the week. Otherwise it is group + 64 when a group is
                // set, so group 2 gives 66; with group -1 the week is used, so week 4 gives 4.
                int groupId = Preferences.getInstance().isLeagueMode()?match.getWeek(): ((match.getGroup() != -1)?match.getGroup() + 64: match.getWeek());
                if(groupId == weekId)
                    thisWeekMatches.add(match);
            }
        }
        // Queued after the add and remove steps above, so it runs after them, and it also ends the
        // refresh spinner.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adapter != null) {
                    adapter.updateItems(thisWeekMatches);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void updateMatch(int matchId, int weekId, int pred1, int pred2) {
        // The parent records the prediction first. The adapter gets only pred1 and pred2, not
        // matchId or weekId, and picks the row itself.
        getParent().updateMatch(matchId, weekId, pred1, pred2);
        Log.d(TAG, "updateMatch: pred1: " + pred1 + " ,pred2: " + pred2);
        adapter.updateItem(pred1, pred2);

    }

    @Override
    public void next() {
        Log.d(TAG, "next: called");
        if(adapter != null) {
            // Each call moves the adapter on by one match, whether or not a dialog opens.
            Match match = adapter.next();
            if (match != null) {
                // Matches with both predictions set are skipped by recursion until index reaches
                // listSize. Example: listSize 3, index 0, and the next two matches are predicted:
                // index goes 1, then 2, the third match's dialog opens, and index ends at 3.
                if ((match.getPred1() != -1 && match.getPred2() != -1) && (index < listSize))
                {
                    ++index;
                    next();
                    return;
                } else {
                    if (isAdded() && isVisible()) {
                        showPredictionDialog(match, "week");
                    }
                }
            }
            // index also grows when the adapter returns null, so later calls stop skipping sooner.
            ++index;
        }
    }

    /**
     * Uses the presenter owned by the parent LeagueFragment, so this fragment shares the parent's
     * repository and view.
     */
    public LeagueContract.LeaguePresenter getPresenter() {
        return ((LeagueFragment)getParentFragment()).getPresenter();
    }

}

/*
 * Lists the matches of one week or group, fetched through the parent LeagueFragment each time the
 * fragment starts. onCreateView builds the list and refresh views and reads finalMode from the
 * arguments; onStart then requests the week's matches, and callBack either fills the RecyclerView
 * through a new MatchesListAdapter or, in final mode, replaces the match row with a stage view of
 * the top three teams. Tapping a row opens a prediction dialog or loads stats and launches
 * MatchDetailActivity, whose result flows back through updateMatch. Pull-to-refresh reloads all
 * matches from the presenter and merges this page's share into the existing adapter.
 */
package com.lorredex.navad.league.prediction;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorredex.navad.R;
import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.callback.MatchUpdateCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchResultBean;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.league.LeagueContract;
import com.lorredex.navad.league.LeagueFragment;
import com.lorredex.navad.league.adapter.ItemClickListener;
import com.lorredex.navad.league.adapter.MatchClickListener;
import com.lorredex.navad.league.adapter.MatchesListAdapter;
import com.lorredex.navad.league.detail.MatchDetailActivity;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FinalFragment extends Fragment implements MatchUpdateCallback {
    private static final String TAG = "FinalFragment";
    private RelativeLayout body;
    private ProgressBar progressBar;
    private RecyclerView weekRecyclerView;
    /**
     * Set by newInstance and read again from the arguments in onCreateView; it picks the
     * background and allows the stage view in place of the list.
     */
    private boolean finalMode;
    private View root;
    /**
     * Read from the arguments in onStart; updateAdapter compares each match's week, vweek or
     * offset group number against it.
     */
    private int weekId;
    /**
     * Created only in the list branch of callBack, so it stays null while the stage view is shown,
     * which is why the refresh code checks it before use.
     */
    private MatchesListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the last dialog shown, so showPredictionDialog can dismiss it before opening another.
     */
    private PredictionFragment predictionFragment;
    /**
     * Non-null once inflated, so a repeated onStart load does not add a second stage view to body.
     */
    private View stage;
    /**
     * These six fields keep the last non-empty top-teams map, so a later empty map shows the
     * earlier names and flags again.
     */
    private String flag1;
    private String flag2;
    private String flag3;
    private String name1;
    private String name2;
    private String name3;

    /**
     * The week id and finalMode go into the arguments bundle, so a fragment recreated through the
     * default constructor reads finalMode back in onCreateView.
     */
    public static FinalFragment newInstance(int weekId, boolean finalMode) {
        final Bundle args = new Bundle();
        args.putInt("key-week-id", weekId);
        args.putBoolean("key-final-mode", finalMode);
        FinalFragment fragment = new FinalFragment();
        fragment.setArguments(args);
        fragment.setFinalMode(finalMode);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spinner when the fragment pauses, since a refresh callback arriving
        // later may not reset it.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Inflates the stage layout into body and hides the single match row, then asks the parent for
     * the top three teams and fills names and flags from map keys team1Name to team3Name and
     * team1Flag to team3Flag; on error the views are left unchanged.
     */
    private void setupStageViewData() {
        if (stage == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stage = layoutInflater.inflate(R.layout.match_stage, body, false);
            root.findViewById(R.id.match_row).setVisibility(View.GONE);
            body.addView(stage);
            final ImageView team1Flag = (ImageView) root.findViewById(R.id.team1Image);
            final ImageView team2Flag = (ImageView) root.findViewById(R.id.team2Image);
            final ImageView team3Flag = (ImageView) root.findViewById(R.id.team3Image);
            final CustomTextView team1Name = (CustomTextView) root.findViewById(R.id.team1_name);
            final CustomTextView team2Name = (CustomTextView) root.findViewById(R.id.team2_name);
            final CustomTextView team3Name = (CustomTextView) root.findViewById(R.id.team3_name);
            getParent().getTopTeams(new LeagueContract.GetTopTeamsCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // An empty map keeps the previous values, which are null on the first call.
                    if (map.size() > 0) {
                        flag1 = map.get("team1Flag");
                        flag2 = map.get("team2Flag");
                        flag3 = map.get("team3Flag");
                        name1 = map.get("team1Name");
                        name2 = map.get("team2Name");
                        name3 = map.get("team3Name");
                    }
                    team1Name.setText(name1);
                    // bringToFront draws each name above its sibling views so the flags do not
                    // cover it.
                    team1Name.bringToFront();
                    team2Name.setText(name2);
                    team2Name.bringToFront();
                    team3Name.setText(name3);
                    team3Name.bringToFront();
                    // unknown_flag is shown while each flag loads and whenever loading fails.
                    Glide.with(getActivity()).load(flag1).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(team1Flag);
                    Glide.with(getActivity()).load(flag2).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(team2Flag);
                    Glide.with(getActivity()).load(flag3).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(team3Flag);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Kept as a field so onStart passes the same callback on every load; each success builds a
     * fresh adapter or, in final mode, the stage view.
     */
    LeagueContract.GetWeekMatchesCallBack callBack = new LeagueContract.GetWeekMatchesCallBack() {
        @Override
        public void onSuccess(List<Match> allMatches) {
            // The result can arrive after the fragment is detached, when getContext and
            // getActivity are no longer usable.
            if (!isAdded()) {
                return;
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            ItemClickListener itemClickListener = new ItemClickListener() {
                @Override
                public void onItemClick(Match match) {
                    if (!isAdded()) {
                        return;
                    }
                    // A row opens the prediction dialog only when neither team status is -1;
                    // showPredictionDialog further requires match status 1 or 4.
                    if (match.getTeam1Status() != -1 && match.getTeam2Status() != -1) {
                        showPredictionDialog(match, "week");
                    }
                }
            };
            MatchClickListener clickListener = new MatchClickListener() {
                @Override
                public void onItemClick(Match match) {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // With no network the activity shows its error and no stats request is made.
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        ((MainActivity) getActivity()).showError(5);
                        return;
                    }
                    showMatchDetails(match);
                }
            };
            // The stage view is chosen only in final mode when the first match has status 3; an
            // empty list falls through to an adapter with no rows.
            if (finalMode && allMatches.size() > 0 && allMatches.get(0).getStatus() == 3) {
                setupStageViewData();
            } else {
                adapter = new MatchesListAdapter(allMatches, getContext(), clickListener, itemClickListener);
                weekRecyclerView.setAdapter(adapter);
            }
        }

        @Override
        public void onError() {
            if (!isAdded()) {
                return;
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the parent's preloader while the presenter loads stats; success copies the stats onto
     * the tapped match and opens the detail screen, failure hides the preloader and shows the
     * error code.
     */
    private void showMatchDetails(final Match match) {
        getParent().showPreLoader(true);
        LeagueContract.LeaguePresenter presenter = getPresenter();
        if (isAdded()) {
            if (presenter != null) {
                presenter.loadMatchStats(match, new GetMatchStatsCallback() {
                    @Override
                    public void getStatsSuccess(MatchStatsResponseBean response, Match statsMatch, LastResults lastResults) {
                        if (!isAdded()) {
                            return;
                        }
                        getParent().showPreLoader(false);
                        // Copying onto the row's own Match lets the detail screen receive that
                        // object with its stats filled in.
                        match.setStats(statsMatch.getStats());
                        showMatchStats(response, match, lastResults);

                    }

                    @Override
                    public void getStatsFailure(int errorMessage) {
                        if (!isAdded()) {
                            return;
                        }
                        getParent().showPreLoader(false);
                        getParent().showLoadingError(errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Packs match, stats and last results under fixed keys and starts MatchDetailActivity with
     * request code 1, the code onActivityResult checks.
     */
    public void showMatchStats(MatchStatsResponseBean response, Match match, LastResults lastResults) {
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(),
                MatchDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key-match-data", match);
        bundle.putParcelable("key-match-stats-data", response);
        bundle.putSerializable("lastResults", lastResults);
        Log.d(TAG, "getMatchDetails: test");

        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * For request 1 with RESULT_OK, the match id, week id and two predictions (each -1 when
     * missing) go to updateMatch; any exception, such as from null data, is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    int matchId = data.getIntExtra("matchId", -1);
                    int weekId = data.getIntExtra("weekId", -1);
                    int predVal1 = data.getIntExtra("pred1", -1);
                    int predVal2 = data.getIntExtra("pred2", -1);
                    updateMatch(matchId, weekId, predVal1, predVal2);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "onActivityResult: message: " + e.getMessage());
        }
    }

    /**
     * Only one dialog is kept: the previous one is dismissed even when the new match's status
     * stops a new one from opening. The dialog calls back into this fragment through
     * setUpdateCallback.
     */
    public void showPredictionDialog(MatchResultBean match, String parent) {
        if (predictionFragment != null) {
            predictionFragment.dismissAllowingStateLoss();
        }
        if (match.getStatus() == 1 || match.getStatus() == 4) {
            Bundle args = new Bundle();
            args.putParcelable("key-match-data", match);
            args.putString("key_parent", parent);
            predictionFragment = PredictionFragment.newInstance(args);
            predictionFragment.setUpdateCallback(this);
            Log.d(TAG, "showPredictionDialog: test");
            // When the fragment is not visible the dialog is built but never shown.
            if (isAdded() && isVisible()) {
                predictionFragment.show(getChildFragmentManager(), predictionFragment.getTag());
            }
        }
    }

    /**
     * Assumes the fragment is nested in a LeagueFragment; the cast fails otherwise.
     */
    public LeagueFragment getParent() {
        return (LeagueFragment) getParentFragment();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart: called");
        weekId = getArguments().getInt("key-week-id");
        // Loading on each start refreshes the list after returning from the detail screen.
        getParent().getWeekMatches(weekId, callBack);
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: called");

        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_final, container, false);
        body = (RelativeLayout) root.findViewById(R.id.body);
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        weekRecyclerView = (RecyclerView) root.findViewById(R.id.final_match);
        weekRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        weekRecyclerView.setLayoutManager(llm);
        ImageView background = (ImageView) root.findViewById(R.id.final_bg);
        // Read from the arguments because the field is lost when the system recreates the fragment
        // through the default constructor.
        finalMode = getArguments().getBoolean("key-final-mode");
        background.setBackgroundResource(finalMode ? R.drawable.final_bg : R.drawable.ranking_fans);
        weekRecyclerView.bringToFront();
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.green_row),
                ContextCompat.getColor(getActivity(), R.color.colorAccent),
                ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        refreshLayout.setDistanceToTriggerSync(400);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is cancelled and the activity shows an error before any
                // load.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    refreshLayout.setRefreshing(false);
                    ((MainActivity) getActivity()).showError(5);
                    return;
                }
                Log.d(TAG, "testing_refresh: refreshLayout onRefresh");
                refreshLayout.setRefreshing(true);
                // View changes in both callbacks go through runOnUiThread, directly in onError and
                // inside updateAdapter on success.
                getPresenter().loadMatches(false, new DataSource.GetMatchesCallback() {
                    @Override
                    public void onSuccess(List<Match> list) {
                        if (getActivity() != null) {
                            updateAdapter(list);
                        }
                    }

                    @Override
                    public void onError(int errorMessage) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
                });
            }
        });

        return root;
    }

    /**
     * Filters a freshly loaded list down to this page. Matches moved to another week are handled
     * one by one: a match whose week is 5 and vweek is 7 is removed from page 5 and added to page
     * 7, where it is also part of refreshedList, so that its row takes the refreshed data.
     */
    private void updateAdapter(List<Match> list) {
        // Collects the matches that belong on this page; applied to the adapter in one step at the
        // end.
        final List<Match> refreshedList = new ArrayList<>();
        for (final Match match : list) {
            // A vweek of -1 or one equal to week means the match has not moved.
            if (match.getVweek() != -1 && match.getVweek() != match.getWeek()) {
                if (match.getWeek() == weekId) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null)
                                adapter.removeItem(match);
                        }
                    });
                } else {
                    if (match.getVweek() == weekId) {
                        refreshedList.add(match);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null)
                                    adapter.addItem(match);
                            }
                        });
                    }
                }
                // Moved matches skip the group mapping below.
                continue;
            }

            // Outside league mode, group matches are listed under the group number offset by 64
            int newWeek;
            if (Preferences.getInstance().isLeagueMode()) {
                newWeek = match.getWeek();
            } else {
                // For example, group 2 maps to page 66, while a match with group -1 stays on its
                // week number.
                newWeek = match.getGroup() != -1 ? match.getGroup() + 64 : match.getWeek();
            }
            if (newWeek == weekId) {
                refreshedList.add(match);
            }
        }


        // Runs after the add and remove steps above, then stops the spinner.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null)
                    adapter.updateItems(refreshedList);
                refreshLayout.setRefreshing(false);
            }
        });

    }


    @Override
    public void next() {

    }

    @Override
    public void updateMatch(int matchId, int weekId, int pred1, int pred2) {
        getParent().updateMatch(matchId, weekId, pred1, pred2);
        Log.d(TAG, "updateMatch: pred1: " + pred1 + " ,pred2: " + pred2);
        adapter.updateItem(pred1, pred2);
    }

    /**
     * Delegates to the parent LeagueFragment's presenter.
     */
    public LeagueContract.LeaguePresenter getPresenter() {
        LeagueFragment parentFragment = (LeagueFragment) getParentFragment();
        return parentFragment.getPresenter();
    }


    public void setFinalMode(boolean finalMode) {
        this.finalMode = finalMode;
    }


}

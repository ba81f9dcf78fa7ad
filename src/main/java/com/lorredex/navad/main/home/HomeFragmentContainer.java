/*
 * Loads the home screen's data through the MainActivity presenter, stores derived values in
 * Preferences, and shows a HomeFragment in its child container. A load is a chain of callbacks:
 * getHome, then either the champion team's matches or its team data, then the favourite team's
 * next match. Each step adds entries to the bundle field, and showHome then replaces the child
 * fragment with a new one built from it. The first load starts in onCreateView and later ones come
 * from swipe-to-refresh. Callbacks that use the activity check isAdded first, and again inside the
 * Runnable they post to the UI thread.
 */
package com.lorredex.navad.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorredex.navad.R;
import com.lorredex.navad.callback.GetHomeCallbacks;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.error.callback.ErrorCallback;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.TeamData;
import com.lorredex.navad.data.model.TeamResults;
import com.lorredex.navad.data.model.home.Champion;
import com.lorredex.navad.data.model.home.HomeData;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MainPresenter;

public class HomeFragmentContainer extends Fragment implements View.OnClickListener {
    private static final String TAG = "HomeFragmentContainer";
    private View view;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in setUp and read by getFavMatch; loadData uses a local copy instead.
     */
    private MainPresenter presenter;
    /**
     * Created anew in initView, so during one view's lifetime every refresh reuses it, and keys
     * from an earlier load stay until overwritten; it becomes the HomeFragment's arguments.
     */
    private Bundle bundle;

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: called");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: called");
        // Clears the refresh spinner so a request still running when the fragment pauses does not
        // leave it spinning.
        if (swipeRefreshLayout!=null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: called");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home_container, container, false);
        Log.d(TAG, "onCreateView: called");
        initView();

        // The first load passes refresh=false; only the pull-to-refresh listener passes true.
        loadData(false);

        return view;
    }

    private void initView() {
        bundle = new Bundle();
        swipeRefreshLayout = (SwipeRefreshLayout)
                view.findViewById(R.id.refresh_layout);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.green_row),
                ContextCompat.getColor(getActivity(), R.color.colorAccent),
                ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

        // A pull of 400 is needed before onRefresh fires, with the large spinner size.
        swipeRefreshLayout.setDistanceToTriggerSync(400);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    private MainActivity getParentActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Returns null while the fragment has no activity, so every caller must check the result.
     */
    private MainPresenter getPresenter() {
        if (getParentActivity() != null)
            return getParentActivity().getPresenter();
        else
            return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment object survives configuration changes, but onCreateView still runs again,
        // which creates a new bundle and starts a new load.
        setRetainInstance(true);
    }

    public void loadData(final boolean refresh) {
        final MainPresenter presenter = getPresenter();
        // Without an attached activity or a presenter, the method returns without requesting
        // anything or touching the spinner.
        if(isAdded() && getActivity()!=null && presenter!=null) {
            presenter.getHome(refresh, new GetHomeCallbacks() {
                @Override
                public void onResponse(final HomeData data) {
                    // The response is posted through runOnUiThread; isAdded is checked again
                    // inside because the fragment can be detached between posting and running.
                    if (isAdded()) {
                        // Each successful home load also triggers a new-messages count request
                        // through the presenter.
                        presenter.getNewMessagesCount(getParentActivity());
                        getParentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    if (swipeRefreshLayout != null)
                                        swipeRefreshLayout.setRefreshing(false);
                                    getParentActivity().showProgress(false);
                                    setUp(data);
                                }
                            }
                        });

                    }
                }

                @Override
                public void onFailure(final int errorCode) {
                    if (isAdded()) {
                        getParentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    if (swipeRefreshLayout != null)
                                        swipeRefreshLayout.setRefreshing(false);
                                    getParentActivity().showProgress(false);
                                    // The error page replaces this fragment, so its retry reopens
                                    // the tab rather than reloading a detached fragment.
                                    showError(getParentActivity().getErrorCallback(R.id.menu_home));
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onCall() {
            loadData(true);
        }
    };

    private void showError(ErrorCallback errorCallback) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        // Hides the progress bar even though no HomeFragment is shown, leaving the activity's
        // error page as the only content.
        progressBar.setVisibility(View.GONE);
        getParentActivity().showServerError(errorCallback);
    }

    private void setUp(final HomeData data) {
        if (swipeRefreshLayout!=null)
            swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        // Refreshed from the activity; when it is null, the tournament branch is skipped and the
        // home screen is shown with the data alone.
        presenter = getPresenter();

        final Preferences preferences = Preferences.getInstance();

        // Colours are stored only when at least three entries exist: index 1 becomes the main
        // colour and index 2 the second; with fewer entries the stored colours stay as they were.
        if (data.getColor().size() >= 3) {
            preferences.setMainColor(data.getColor().get(1));
            preferences.setSecondColor(data.getColor().get(2));
        }

        if (data.getTournament() != null && presenter != null) {
            boolean leagueMode = data.getTournament().getLeagueMode();
            preferences.setLeagueMode(leagueMode);

            final int favTeamId = data.getTournament().getFavTeam();
            preferences.setFavTeam(favTeamId);

            // Both ids are signed; setChampionState must run before they are stored as absolute
            // values because it reads their signs, for example -7 is stored as 7 with the state
            // LOOSER.
            final int champTeam = data.getTournament().getChampion().getTeam();
            int champion = data.getTournament().getTournamentChamp();

            setChampionState(champTeam, champion);

            preferences.setChampTeam(Math.abs(champTeam));
            preferences.setChampion(Math.abs(champion));

            preferences.setChampTeamPoint(data.getTournament().getChampion().getmPoint());
            preferences.setChampionPoint(data.getTournament().getChampion().getPoint());

            // Outside league mode the champion team's matches go under KEY_CHAMP_RESULTS, and in
            // league mode its team data goes under KEY_CHAMP_DATA; success or failure alike leads
            // on to getFavMatch, so the home screen appears only after the next-match lookup.
            if (!leagueMode) {
                presenter.getAllMatchesForTeam(String.valueOf(preferences.getChampTeam()), new DataSource.GetTeamMatchCallback() {
                    @Override
                    public void onResponse(TeamResults results) {
                        bundle.putSerializable(HomeFragment.KEY_CHAMP_RESULTS, results);


                        // The next-match lookup gets the absolute favourite-team id, while
                        // Preferences keeps the signed one that HomeFragment's lost-team check
                        // reads.
                        getFavMatch(Math.abs(favTeamId), data);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // The home screen is shown all the same; the champion card does without
                        // the results.
                        getFavMatch(Math.abs(favTeamId), data);
                    }
                });
            } else {
                presenter.getTeamData(String.valueOf(preferences.getChampTeam()), new DataSource.GetTeamDataCallback() {
                    @Override
                    public void onResponse(TeamData teamData) {
                        bundle.putSerializable(HomeFragment.KEY_CHAMP_DATA, teamData);
                        getFavMatch(Math.abs(favTeamId), data);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // The home screen is shown all the same; the champion card takes the
                        // stored name and flag.
                        getFavMatch(Math.abs(favTeamId), data);
                    }
                });
            }
        } else {
            // Only KEY_DATA is set here, but the Bundle still holds any champion, last-results or
            // flag keys left from an earlier load of the same view.
            bundle.putSerializable(HomeFragment.KEY_DATA, data);
            showHome(bundle);
        }

    }

    private void getFavMatch(int favTeamId, final HomeData data) {
        presenter.getNextMatch(favTeamId, new DataSource.GetMatchCallback() {
            @Override
            public void onSuccess(final Match match, final LastResults lastResults) {
                if (isAdded()) {
                    getParentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // Storing the match in the tournament is what makes HomeFragment
                                // add the favourite-team card; the flag is read from Preferences
                                // at this moment.
                                Preferences.getInstance().setFavTeamGroup(match.getGroup());
                                data.getTournament().setFavMatch(match);
                                bundle.putSerializable(HomeFragment.KEY_LAST_RESULTS, lastResults);
                                bundle.putSerializable(HomeFragment.KEY_DATA, data);
                                bundle.putString(HomeFragment.KEY_FAV_FLAG, Preferences.getInstance().getFavTeamFlag());

                                showHome(bundle);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int code) {
                // Only code -1 shows the home screen, with favMatch cleared so no favourite card
                // appears. Other codes show the server error page, whose retry reopens the tab.
                if (code == -1) {
                    if (isAdded()) {
                        data.getTournament().setFavMatch(null);
                        bundle.putSerializable(HomeFragment.KEY_DATA, data);
                        bundle.putString(HomeFragment.KEY_FAV_FLAG, Preferences.getInstance().getFavTeamFlag());
                        showHome(bundle);
                    }

                } else if (isAdded()) {
                    getParentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded())
                                showError(getParentActivity().getErrorCallback(R.id.menu_home));
                        }
                    });
                }
                // Every error code is logged, including -1.
                Log.d(TAG, "onError: code: " + code);
            }
        });
    }

    /**
     * A replace rather than an add, so each load swaps out the previous HomeFragment under the tag
     * "homeFragment"; commitAllowingStateLoss avoids the IllegalStateException a plain commit
     * throws after state is saved, but the change may be lost if the activity is restored.
     */
    private void showHome(Bundle bundle) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        transaction.replace(R.id.container,
                homeFragment,
                "homeFragment").commitAllowingStateLoss();
    }

    /**
     * A positive champion means the tournament champion is known, giving WINNER when champTeam
     * matches it (5 and 5) and LOOSER otherwise (3 and 5). Otherwise champTeam decides: 0 gives
     * NOT_SET, a positive value such as 7 gives SET, and a negative value such as -7 gives LOOSER.
     */
    public void setChampionState(int champTeam, int champion) {
        if (champion > 0) {
            Champion.ChampionState championState;
            if (champTeam == champion)
                championState = Champion.ChampionState.WINNER;
            else
                championState = Champion.ChampionState.LOOSER;

            Preferences.getInstance().setChampTeamState(championState.getValue());
        } else if (champTeam == 0) {
            Preferences.getInstance().setChampTeamState(Champion.ChampionState.NOT_SET.getValue());
        } else if (champTeam > 0) {
            Preferences.getInstance().setChampTeamState(Champion.ChampionState.SET.getValue());
        } else {
            Preferences.getInstance().setChampTeamState(Champion.ChampionState.LOOSER.getValue());
        }
    }

    @Override
    public void onClick(View view) {
    }
}

/*
 * Shows league matches as tabbed pages: one tab per week in league mode, otherwise one per group
 * or knockout round plus classification and final tabs. onActivityCreated builds the presenter
 * through DaggerLeagueFragmentComponent and asks it to load matches. The presenter calls back
 * showMatches, which groups matches into map and rebuilds the pager when the set of keys changes.
 * getWeekMatches, getTopTeams and updateMatch read or edit that shared map, using keys to turn
 * pager positions into map keys. The selected tab survives recreation through currentTab,
 * pagerState and the retained instance, and a dest_tab argument can choose the first tab shown.
 */
package com.lorredex.navad.league;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.error.callback.ErrorCallback;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.fragment.BaseFragment;
import com.lorredex.navad.league.prediction.FinalFragment;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.table.StandingTableActivity;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeagueFragment extends BaseFragment
        implements LeagueContract.View {

    /**
     * This is a boolean key in the "com.lorredex.navad" preferences. It stays true until the guide
     * dialog has been shown once.
     */
    private static final String FIRST_RUN_PREFERENCES_NAME = "first-run";

    private LeaguePresenter leaguePresenter;

    private RelativeLayout progressbarContainer;
    private CustomTabLayout tabs;
    private ViewPager viewPager;

    /**
     * Map keys are week numbers, or group number plus 64 outside league mode. The LinkedHashMap
     * keeps keys in first-seen order, and initViewPager relies on that order.
     */
    private Map<Integer, List<Match>> map;
    private static final String KEY_CURRENT_TAB = "key_current_tab";
    private static final String PAGER_STATE = "pager_state";
    private static final String TAG = "LeagueFragment";
    /**
     * Maps each pager position to its map key. Only initViewPager fills it.
     */
    private int[] keys;
    private Parcelable pagerState;
    private boolean leagueMode;
    private String gotoTab;
    private boolean viewPagerInited = false;
    /**
     * -1 means no tab has been selected or restored yet, so initViewPager falls back to the
     * current week.
     */
    private int currentTab = -1;
    private Dialog guideDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewPager already exists here because onCreateView runs before onActivityCreated.
        if (savedInstanceState != null) {
            pagerState = savedInstanceState.getParcelable(PAGER_STATE);
            if (pagerState != null)
                viewPager.onRestoreInstanceState(pagerState);
        }

        // Retaining the instance keeps map, keys and the presenter across configuration changes,
        // so a recreated view can reuse them.
        setRetainInstance(true);
        leaguePresenter = DaggerLeagueFragmentComponent.builder()
                .dataRepositoryComponent(((NavadApplication) getActivity().getApplication()).getDataRepositoryComponent())
                .leaguePresenterModule(new LeaguePresenterModule(this))
                .build()
                .getLeaguePresenter();
        // A force update is requested whenever a nonzero timestamp is stored.
        loadData(Preferences.getInstance().getTimeStamp() != 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_league, container, false);

        if (savedInstanceState != null)
            currentTab = savedInstanceState.getInt(KEY_CURRENT_TAB);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // dest_tab is a 1-based tab number kept as a string. initViewPager parses it.
            gotoTab = bundle.getString("dest_tab");
        }

        progressbarContainer = (RelativeLayout) view.findViewById(R.id.progressbarContainer);
        // Setting even a null listener makes the overlay clickable, so while it is visible it
        // swallows touches meant for the views beneath.
        progressbarContainer.setOnClickListener(null);

        tabs = (CustomTabLayout) view.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabs.setSelectedTabIndicatorHeight(0);

        TextView tableTxt = (TextView) view.findViewById(R.id.table);
        TextView leaderBoardTxt = (TextView) view.findViewById(R.id.leaderBoard);
        tableTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLeagueTable();
            }
        });
        leaderBoardTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLeaderBoard();
            }
        });

        ((MainActivity) getActivity()).sendScreenName("League");

        return view;
    }

    private void loadData(boolean forceUpdate) {
        // These checks skip loading while detached or before the presenter exists. The null
        // callback leaves results to arrive through showMatches.
        if (isAdded() && getActivity() != null && leaguePresenter != null)
            leaguePresenter.loadMatches(forceUpdate, null);
    }

    private void openLeaderBoard() {
        ((MainActivity) getActivity()).gotoLeaderBoardFragment();
    }

    private void openLeagueTable() {
        startActivity(new Intent(getActivity(), StandingTableActivity.class));
    }

    @Override
    public void showMatches(List<Match> matches) {
        Log.d(TAG, "showMatches: called");
        // A null or empty list leaves the current pager and map untouched.
        if (matches != null && matches.size() > 0) {
            showGuide();
            createViewMap(matches);
            // The pager is built once for each view, and again when the weeks or groups change.
            // Other calls only rebuild map, and existing tabs read from it.
            boolean sameKeys = viewPagerInited && keys.length == map.size();
            // Example: with keys {1,2,3} and a new map holding 1, 2 and 3, no rebuild happens. If
            // the new map also holds 4, the sizes differ and the pager is rebuilt.
            for (int i = 0; sameKeys && i < keys.length; i++)
                sameKeys = map.containsKey(keys[i]);
            if (!sameKeys) {
                initViewPager(map.size());
            }
        }
    }

    private void showGuide() {
        final Activity activity = getActivity();
        if (activity != null)
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final SharedPreferences settings = activity.getSharedPreferences("com.lorredex.navad", Context.MODE_PRIVATE);
                    if (settings.getBoolean(FIRST_RUN_PREFERENCES_NAME, true)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached while the preferences were
                                // being read.
                                if (!isAdded())
                                    return;
                                showFirstRunGuide();
                                // The flag is written only after the dialog is shown. If the
                                // fragment detached first, the guide is offered again next time.
                                settings.edit().putBoolean(FIRST_RUN_PREFERENCES_NAME, false).apply();
                            }
                        });
                    }
                }
            }).start();
    }

    private void showFirstRunGuide() {
        final Dialog dialog = new Dialog(getActivity());
        // Kept so onDestroyView can dismiss the dialog together with the view.
        guideDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.league_guide);
        // The dialog cannot be cancelled, so only the OK button closes it.
        dialog.setCancelable(false);

        Button okBtn = (Button) dialog.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
        }
        dialog.show();
    }

    private void createViewMap(List<Match> matches) {
        leagueMode = Preferences.getInstance().isLeagueMode();
        map = new LinkedHashMap<>();
        for (Match match : matches) {
            int week = match.getWeek();
            int vWeek = match.getVweek();
            // A vWeek of -1 means the match has no separate display week, so its real week is
            // used.
            if (vWeek == -1) {
                vWeek = week;
            }

            // Both branches key by vWeek, since the two are equal in the first one. For example,
            // week 5 with vWeek 7 goes under key 7.
            if (leagueMode) {
                if (week == vWeek) {
                    createWeekMatches(week, match);
                } else {
                    createWeekMatches(vWeek, match);
                }
            } else {
                if (match.getGroup() != -1) {
                    // Adding 64 keeps group keys apart from week numbers: group 1 becomes 65,
                    // which getPageTitle shows as "A". Matches with no group use their week.
                    createWeekMatches(match.getGroup() + 64, match);
                } else {
                    createWeekMatches(match.getWeek(), match);
                }
            }
        }
    }

    private void createWeekMatches(int key, Match match) {
        // New keys join the end of the map, while existing lists grow in the order matches arrive.
        List<Match> matchesTmp = map.get(key);
        if (matchesTmp == null) {
            matchesTmp = new ArrayList<>();
        }

        matchesTmp.add(match);

        map.put(key, matchesTmp);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: called");
        super.onResume();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewStateRestored: testing");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void getWeekMatches(int weekId, LeagueContract.GetWeekMatchesCallBack getWeekMatchesCallBack) {
        // The loader is hidden even when map is still null and no callback will fire.
        progressbarContainer.setVisibility(View.GONE);
        if (map == null)
            return;

        Log.d(TAG, "check instance testing_refresh: getWeekMatches: weekId: " + weekId + " ,map size: " + map.size());

        // weekId must be a map key. In league mode the pager passes position + 1. A key with no
        // list ends in onError.
        List<Match> matches = map.get(weekId);
        if (matches != null) {
            getWeekMatchesCallBack.onSuccess(matches);
        } else {
            getWeekMatchesCallBack.onError();
        }
    }

    @Override
    public void getTopTeams(LeagueContract.GetTopTeamsCallBack getTopTeamsCallBack) {
        progressbarContainer.setVisibility(View.GONE);
        if (map == null)
            return;

        int size = map.size();
        // The last key is treated as the final and the one before it as the classification match,
        // the same positions SectionsPagerAdapter gives to FinalFragment. This needs at least two
        // keys.
        List<Match> finalMatches = map.get(keys[size - 1]);
        List<Match> classificationMatches = map.get(keys[size - 2]);
        Map<String, String> teamMap = new HashMap<>();

        if (finalMatches.size() > 0) {
            Match finalMatch = finalMatches.get(0);
            String winnerTeam = Utils.getWinnerTeam(finalMatch);
            if (!winnerTeam.isEmpty()) {
                // team1 is always the champion and team2 the runner-up, whichever side of the
                // final each played on.
                if (winnerTeam.equals(finalMatch.getTeam1())) {
                    teamMap.put("team1Flag", finalMatch.getTeam1Flag());
                    teamMap.put("team1Name", finalMatch.getTeam1Name());
                    teamMap.put("team2Flag", finalMatch.getTeam2Flag());
                    teamMap.put("team2Name", finalMatch.getTeam2Name());
                } else {
                    teamMap.put("team1Flag", finalMatch.getTeam2Flag());
                    teamMap.put("team1Name", finalMatch.getTeam2Name());
                    teamMap.put("team2Flag", finalMatch.getTeam1Flag());
                    teamMap.put("team2Name", finalMatch.getTeam1Name());
                }

                if (classificationMatches.size() > 0) {
                    Match classificationMatch = classificationMatches.get(0);
                    String classificationWinner = Utils.getWinnerTeam(classificationMatch);

                    // team3 is the classification winner, from that match's first entry only.
                    // While that match is undecided (an empty winner) team3 stays out of teamMap.
                    if (!classificationWinner.isEmpty()) {
                        teamMap.put("team3Flag", classificationWinner.equals(classificationMatch.getTeam1()) ? classificationMatch.getTeam1Flag() : classificationMatch.getTeam2Flag());
                        teamMap.put("team3Name", classificationWinner.equals(classificationMatch.getTeam1()) ? classificationMatch.getTeam1Name() : classificationMatch.getTeam2Name());
                    }
                }
            }
        }

        // The map stays empty when there is no final or its winner is still blank, and that case
        // is reported through onError.
        if (teamMap.size() > 0) {
            getTopTeamsCallBack.onSuccess(teamMap);
        } else {
            getTopTeamsCallBack.onError();
        }
    }

    /**
     * Sets the predictions on the first match in list newWeek with id oldMatchId. A missing map,
     * key or id leaves everything unchanged.
     */
    public void updateMatch(int oldMatchId, int newWeek, int team1Pred, int team2Pred) {
        if (map == null)
            return;

        List<Match> matchList = map.get(newWeek);
        if (matchList == null)
            return;

        for (Match match : matchList) {
            if (match.getId() == oldMatchId) {
                match.setPred1(team1Pred);
                match.setPred2(team2Pred);
                break;
            }
        }

        // The list is the same object already stored, and LinkedHashMap keeps an existing key's
        // position, so tab order does not change.
        map.put(newWeek, matchList);
    }

    private void initViewPager(int size) {
        keys = new int[size];
        int i = 0;
        // keys follows map's first-seen order.
        for (int key : map.keySet()) {
            keys[i] = key;
            i++;
        }

        if (keys.length >= 8) {
            // Only the first eight keys are sorted and the rest keep insertion order. For example,
            // group keys arriving as 66,65,…,72 become 65…72, so groups A to H show in order.
            Arrays.sort(keys, 0, 8);
        }

        // A new adapter is built on each rebuild, sized to the current key count.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(), size);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
        tabs.changeTabsFont(NavadApplication.getInstance().getBoldTypeFace());
        String secondColor = Preferences.getInstance().getSecondColor();
        // An empty secondColor falls back to the weeks_tab_bg resource color.
        if (!secondColor.isEmpty()) {
            tabs.setBackgroundColor(Color.parseColor(Utils.convertRGB2Hex(secondColor)));
        } else {
            tabs.setBackgroundColor(getResources().getColor(R.color.weeks_tab_bg));
        }

        int currentWeek = Preferences.getInstance().getCurrentWeek();

        // The first tab is chosen in this order: a dest_tab argument, then a restored currentTab,
        // then the current week, then tab 0.
        if (TextUtils.isEmpty(gotoTab)) {
            if (currentTab != -1) {
                viewPager.setCurrentItem(currentTab);
            } else if (currentWeek >= 1) {
                if (leagueMode) {
                    // League tabs are 1-based weeks, so week n maps to position n-1.
                    viewPager.setCurrentItem(currentWeek - 1);
                } else {
                    viewPager.setCurrentItem(calculateTabByWeek(currentWeek));
                }
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            // A non-numeric dest_tab makes Integer.valueOf throw NumberFormatException. The value
            // is cleared after use so later rebuilds do not jump again. Values of 0 or less leave
            // the adapter's default page.
            Integer position = Integer.valueOf(gotoTab);
            gotoTab = "";
            if (position > 0)
                viewPager.setCurrentItem(position - 1);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saved by onSaveInstanceState and preferred over the current week on the next
                // build.
                currentTab = position;
                Log.d(TAG, "onPageSelected: position: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabs.setSmoothScrollingEnabled(true);

        viewPagerInited = true;
    }

    /**
     * In week 1 this opens the favorite team's group: group g maps to position g-1, which lines up
     * with the eight sorted group tabs. Otherwise it opens position 0. Any later week w maps to
     * w+6; for example, week 2 gives 8, the first tab after the groups.
     */
    private int calculateTabByWeek(int currentWeek) {
        int favTeamGroup = Preferences.getInstance().getFavTeamGroup();
        if (currentWeek == 1) {
            return favTeamGroup > 0 ? favTeamGroup - 1 : currentWeek - 1;
        } else {
            return currentWeek + 7 - 1;
        }
    }

    @Override
    public void onPause() {
        // Captured here so onViewCreated can restore it into a recreated view of this retained
        // fragment, and onSaveInstanceState can store it.
        pagerState = viewPager.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pagerState != null)
            viewPager.onRestoreInstanceState(pagerState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next view gets a pager of its own, and the guide's window goes with this one.
        viewPagerInited = false;
        if (guideDialog != null)
            guideDialog.dismiss();
    }

    @Override
    public void showLoadingError(int resultCode) {
        // The loader is hidden before the error shows. The retry passed to MainActivity reloads
        // with forceUpdate false.
        progressbarContainer.setVisibility(View.GONE);
        if (getActivity() != null && isAdded()) {
            ((MainActivity) getActivity()).showServerError(new ErrorCallback() {
                @Override
                public void onCall() {
                    loadData(false);
                }
            });
        }
        Log.d(TAG, "showLoadingError: resultCode: " + resultCode);
    }

    @Override
    public void showPreLoader(final boolean isActive) {
        if (getActivity() != null && isAdded()) {
            // The update is posted to the UI thread so the presenter may call this from any
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        progressbarContainer.setVisibility(View.VISIBLE);
                    } else {
                        progressbarContainer.setVisibility(View.GONE);
                    }
                }

            });
        }
    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pagerState may be null if onPause has not run yet. It is read back in onActivityCreated.
        outState.putParcelable(PAGER_STATE, pagerState);
        outState.putInt(KEY_CURRENT_TAB, currentTab);
    }

    @Override
    public boolean isInActive() {
        return !isAdded();
    }

    public LeaguePresenter getPresenter() {
        return leaguePresenter;
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        private final int size;

        SectionsPagerAdapter(FragmentManager fm, int size) {
            super(fm);
            this.size = size;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Outside league mode the last position is the final and the one before it the
            // classification, matching getTopTeams. In league mode the week number is position +
            // 1, not taken from keys.
            if (!leagueMode) {
                if (position == getCount() - 1) {
                    return FinalFragment.newInstance(keys[position], true);
                } else if (position == getCount() - 2) {
                    return FinalFragment.newInstance(keys[position], false);
                } else {
                    return WeekFragment.newInstance(keys[position]);
                }
            } else {
                return WeekFragment.newInstance(position + 1);
            }
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            if (!leagueMode) {
                if (position == getCount() - 1) {
                    return getString(R.string.championship);
                } else if (position == getCount() - 2) {
                    return getString(R.string.classification);
                } else {
                    // Keys of 65 or more show as one letter, for example 65 gives "A". Other
                    // rounds show "1/" followed by their match count, so 8 matches give "1/8".
                    return keys[position] >= 65 ? Character.toString((char) keys[position]) : "1/" + String.valueOf(map.get(keys[position]).size());
                }
            } else {
                // League tabs show the 1-based week number passed through PersianReshape.
                return PersianReshape.reshape("" + (position + 1));
            }
        }
    }
}

/*
 * Builds the profile tab in two rows that load one after the other through the activity's
 * MainPresenter. Row 1 fetches home data and puts a UserCardFragment in the user card frame; on a
 * first load it then starts row 2. In league mode row 2 fetches weeks and shows them in a
 * ViewPager of six-week pages; otherwise it fetches chart data and shows a PieChartFragment. Each
 * pager page is a WeeksListFragment that asks this fragment for its weeks on start, served from
 * the static weeksByPage cache or fetched and then cached. Failures hand off to the activity's
 * server error page.
 */
package com.lorredex.navad.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.callback.GetHomeCallbacks;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.error.callback.ErrorCallback;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.ChartData;
import com.lorredex.navad.data.model.Week;
import com.lorredex.navad.data.model.WeekPoints;
import com.lorredex.navad.data.model.home.HomeData;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MainPresenter;
import com.lorredex.navad.main.cards.PieChartFragment;
import com.lorredex.navad.main.cards.UserCardFragment;
import com.lorredex.navad.profile.adpter.WeekAdapter;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ProfileFragment";
    private FrameLayout userCard;
    private NestedScrollView scroll;
    private View view;
    /**
     * Server page of weeks to request. It starts at 1 for the first row-2 load, and getWeeks
     * overwrites it with each page it fetches.
     */
    private int pageNo = 1;
    private LinearLayout bodyLayout;
    /**
     * numbers and weeksByPage are static so the static WeeksListFragment pages can read the number
     * labels and cached weeks. Every showWeeks call replaces them, and all instances share them.
     */
    private static String[] numbers;
    private static Map<Integer, List<Week>> weeksByPage;
    /**
     * Pager page count set by showWeeks; getPageNumber uses it to turn a pager index into a server
     * page.
     */
    private int size;
    /**
     * Current row for loadData; setUp moves it from 1 to 2.
     */
    private int row = 1;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        initView();
        loadData(row, false);

        ((MainActivity)getActivity()).sendScreenName("Profile");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        scroll = (NestedScrollView) view.findViewById(R.id.scroll);
        bodyLayout = (LinearLayout) view.findViewById(R.id.body);
        userCard = (FrameLayout) view.findViewById(R.id.userCard);

        view.findViewById(R.id.setting).setOnClickListener(this);

        // The pie chart container is shown only outside league mode, where row 2 fills it with the
        // chart card.
        if (!Preferences.getInstance().isLeagueMode())
            view.findViewById(R.id.pie_chart).setVisibility(View.VISIBLE);
    }

    /**
     * Row 1 loads home data and row 2 loads weeks or the chart; any other row does nothing. It
     * returns without a request when the fragment is detached or no presenter is available. reload
     * is passed to getHome and to setUp.
     */
    public void loadData(final int row, final boolean reload) {
        MainPresenter presenter = getPresenter();

        if (!isAdded() || getActivity() == null || presenter == null)
            return;

        if (row == 1) {
            presenter.getHome(reload, new GetHomeCallbacks() {
                @Override
                public void onResponse(final HomeData home) {
                    if (!isAdded())
                        return;
                    // Unlike the weeks callback, this one calls setUp directly rather than posting
                    // to the UI thread.
                    setUp(home, reload);
                }

                @Override
                public void onFailure(int errorCode) {
                    if (!isAdded())
                        return;

                    Log.d(TAG, "onError: code: " + errorCode);
                    showError(errorCode, row);

                }
            });

        } else if (row == 2) {
            if (Preferences.getInstance().isLeagueMode()) {
                presenter.getWeeks(pageNo, new DataSource.WeeksCallback() {
                    @Override
                    public void onResponse(final WeekPoints weekPoints,
                                           final int myPred, final int totalMatches) {
                        if (isAdded()) {
                            // showWeeks inflates views, so it is posted to the UI thread. isAdded
                            // is checked again inside because the fragment may be detached before
                            // the Runnable runs.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!isAdded()) {
                                        return;
                                    }

                                    showWeeks(weekPoints, myPred, totalMatches);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        if (!isAdded())
                            return;

                        showError(errorCode, row);
                    }
                });
            } else {
                // The chart is requested for the stored temporary username.
                presenter.getChartData(Preferences.getInstance().getTempUsername(), new DataSource.ChartCallback() {
                    @Override
                    public void onResponse(ChartData data) {
                        if (!isAdded())
                            return;
                        showChartCard(data);

                    }

                    @Override
                    public void onFailure(int errorCode) {
                        if (!isAdded())
                            return;

                        showError(errorCode, row);
                    }
                });
            }
        }
    }

    /**
     * Replaces any earlier chart in the pie_chart container through the child fragment manager.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    private void showChartCard(ChartData data) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        PieChartFragment fragment = new PieChartFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_chartdata", data);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.pie_chart, fragment, PieChartFragment.class.getCanonicalName()).commitAllowingStateLoss();
    }

    /**
     * rowNo reaches getErrorCallback, but the retry it builds does not depend on it.
     */
    private void showError(int errorCode, int rowNo) {
        if (getParentActivity() != null) {
            getParentActivity().showServerError(getErrorCallback(rowNo));
        }
    }

    /**
     * The error page takes this fragment's place, so a retry reopens the profile tab, whose new
     * fragment loads row 1 and then row 2, whatever rowNo was.
     */
    private ErrorCallback getErrorCallback(final int rowNo) {
        return getParentActivity().getErrorCallback(R.id.menu_profile);
    }

    /**
     * Builds the weeks card and adds it to the body; nothing is added when the points list is null
     * or empty.
     */
    private void showWeeks(WeekPoints weekPoints, final int myPred, int totalMatches) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.weeks_card, null, false);

        List<Week> weeks = weekPoints.getPoints();

        if (weeks != null && weeks.size() > 0) {
            // each pager page holds six weeks
            size = (int) Math.ceil(((float) weeks.get(0).getWeek()) / 6f);
            // The first week's number sets the page count: week 14 gives ceil(14/6) = 3 pages. The
            // map is rebuilt, and the fetched weeks go under the last index, 2, which is the
            // newest page.
            weeksByPage = new LinkedHashMap<>();
            weeksByPage.put(size - 1, weeks);

            // Read here so WeekAdapter in each page can use the labels through the static field.
            numbers = getResources().getStringArray(R.array.numbers);

            TextView totalPrdTv = (TextView) item.findViewById(R.id.totalPreds);
            TextView myPredictions = (TextView) item.findViewById(R.id.myPredictions);
            TextView totalMatch = (TextView) item.findViewById(R.id.totalMatch);

            myPredictions.setText(PersianReshape.reshape(String.valueOf(myPred)));
            totalMatch.setText(PersianReshape.reshape(" / " + totalMatches));
            totalPrdTv.setText(Utils.addAmountSeparator(weekPoints.getTotalPreds() + ""));

            ViewPager viewPager = (ViewPager) item.findViewById(R.id.viewPager);
            viewPager.setOffscreenPageLimit(0);

            CircleIndicator indicator = (CircleIndicator) item.findViewById(R.id.indicator);
            // Built on the child fragment manager, so each page's getParentFragment is this
            // fragment, which WeeksListFragment.onStart relies on.
            viewPager.setAdapter(new SectionsPagerAdapter(getChildFragmentManager(), size));

            indicator.setViewPager(viewPager);
            // Opens on the last page, whose weeks are already cached.
            viewPager.setCurrentItem(size - 1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int _7dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
            params.setMargins(_7dp, _7dp, _7dp, _7dp);

            bodyLayout.addView(item, params);
            // Blocking descendant focus keeps the pager and lists inside from taking focus and
            // scrolling the view to them.
            scroll.setFocusableInTouchMode(true);
            scroll.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            scroll.requestLayout();
        }
    }

    private void setUp(HomeData home, boolean reload) {
        if (getActivity() != null && isAdded()) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("key_ipl", home.getTournament());
            // The first entry of the home colors is passed, so that list must hold at least one
            // entry.
            bundle.putString("key_color", home.getColor().get(0));
            bundle.putString("key_parent", "profile");
            bundle.putInt("key_votecount", home.getVoteCount());
            bundle.putString("key_fav_flag", Preferences.getInstance().getFavTeamFlag());

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            UserCardFragment fragment = new UserCardFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.replace(userCard.getId(), fragment, UserCardFragment.class.getCanonicalName()).commitAllowingStateLoss();

            // Only the first load chains on to row 2. A reload (reload true, after a team change)
            // rebuilds just the user card, so the weeks or chart card is not added again.
            if (!reload) {
                row = 2;
                loadData(row, false);
            }
        }
    }

    private MainActivity getParentActivity() {
        return ((MainActivity) getActivity());
    }

    private MainPresenter getPresenter() {
        if (getParentActivity() != null)
            return getParentActivity().getPresenter();
        else
            return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting:
                gotoSetting();
                break;
        }
    }

    /**
     * The settings screen is added on top in the activity's frame container rather than replacing
     * this fragment.
     */
    private void gotoSetting() {
        SettingFragment settingFragment = new SettingFragment();
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame, settingFragment, SettingFragment.class.getCanonicalName()).commit();
    }

    /**
     * Cached pages are returned at once. Otherwise the matching server page is fetched, stored
     * under index and passed to the callback on the UI thread. On a failed fetch the callback is
     * not invoked.
     */
    public void getWeeks(final int index, final GetWeeksCallback callback) {
        List<Week> weeks = weeksByPage.get(index);
        if (weeks == null) {
            // With size 3, index 0 maps to server page 3 and index 1 to page 2; index 2 is page 1,
            // already cached by showWeeks.
            pageNo = getPageNumber(index);

            MainPresenter presenter = getPresenter();

            if (!isAdded() || getActivity() == null || presenter == null)
                return;

            presenter.getWeeks(pageNo, new DataSource.WeeksCallback() {
                @Override
                public void onResponse(final WeekPoints weekPoints, int myPr, int match) {
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (!isAdded()) {
                                    return;
                                }

                                weeksByPage.put(index, weekPoints.getPoints());
                                callback.onSuccess(weekPoints.getPoints());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    if (!isAdded()) {
                        return;
                    }

                }
            });

        } else if (weeks != null) {
            callback.onSuccess(weeks);
        } else
            callback.onFail();

    }

    /**
     * Pager indexes run oldest to newest, while server page 1 is the newest, so the last index
     * maps to page 1.
     */
    private int getPageNumber(int currentPage) {
        return size - currentPage;
    }

    /**
     * Holds a fixed number of pages, each a new WeeksListFragment told its position through
     * arguments. Pages are created again when the pager needs them, and they then ask the parent
     * for their weeks.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Shadows the outer size and stays fixed for this adapter's lifetime.
         */
        private final int size;

        public SectionsPagerAdapter(FragmentManager fm, int size) {
            super(fm);
            this.size = size;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            WeeksListFragment weeksListFragment = new WeeksListFragment();
            Bundle args = new Bundle();
            args.putInt(WeeksListFragment.KEY_INDEX, position);
            weeksListFragment.setArguments(args);
            return weeksListFragment;
        }

        @Override
        public int getCount() {
            return size;
        }
    }

    /**
     * Being static, it reaches the profile state only through the static numbers and weeksByPage
     * fields and through getParentFragment.
     */
    public static class WeeksListFragment extends Fragment {

        public final static String KEY_INDEX = "key_index";
        private CustomListView list;
        private View view;
        private int index;

        /**
         * May run after this page was destroyed, so it binds the adapter only while the fragment
         * is added.
         */
        GetWeeksCallback callback = new GetWeeksCallback() {
            @Override
            public void onSuccess(List<Week> weeks) {
                if (!isAdded())
                    return;

                WeekAdapter weekAdapter = new WeekAdapter(getActivity(), weeks, numbers);
                list.setAdapter(weekAdapter);
            }

            @Override
            public void onFail() {

            }
        };

        @Override
        public void onStart() {
            super.onStart();
            // Without a cache showWeeks has not run yet, so the page requests nothing and stays
            // empty.
            if (weeksByPage == null)
                return;
            // The cast holds because pages are created under ProfileFragment's child fragment
            // manager.
            index = getArguments().getInt(KEY_INDEX);
            ((ProfileFragment) getParentFragment()).getWeeks(index, callback);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_weeks_list, container, false);
            list = (CustomListView) view.findViewById(R.id.list);
            return view;
        }
    }

    /**
     * getWeeks calls onSuccess with one pager page's weeks, either from the cache or after a
     * fetch.
     */
    interface GetWeeksCallback {
        void onSuccess(List<Week> weeks);

        void onFail();
    }
}

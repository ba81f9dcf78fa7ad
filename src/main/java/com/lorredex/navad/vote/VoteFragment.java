/*
 * Hosts a three-page tabbed screen. onCreateView inflates the layout, colors and styles the tab
 * strip, and then calls initViewPager. initViewPager attaches a pager adapter through the child
 * fragment manager and links the tabs to the pager. The page shown first comes from the "dest_tab"
 * argument. Page 0 shows previous winners, page 1 previous results and page 2 the poll, and the
 * tab titles follow the same order.
 */
package com.lorredex.navad.vote;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.fragment.BaseFragment;
import com.lorredex.navad.fragment.PollFragment;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.vote.fragments.PreviousResultsFragment;
import com.lorredex.navad.vote.fragments.PreviousWinnersFragment;
import com.lorredex.navad.widget.CustomTabLayout;

public class VoteFragment extends BaseFragment {

    private final static String TAG = VoteFragment.class.getSimpleName();
    private CustomTabLayout tabs;
    private ViewPager viewPager;
    /**
     * Last page index reported by the pager's selection listener; it starts at 0.
     */
    private int currentTab;
    /**
     * Value of the "dest_tab" argument; it stays null when no arguments were passed.
     */
    private String tabId;

    public VoteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vote, container, false);

        tabs = (CustomTabLayout) rootView.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_FIXED);

        String mainColor = Preferences.getInstance().getMainColor();
        // An empty stored color falls back to the action bar color resource. Otherwise Utils turns
        // the stored value into hex text before Color.parseColor reads it.
        int color = mainColor.isEmpty() ? getResources().getColor(R.color.action_bar) : Color.parseColor(Utils.convertRGB2Hex(mainColor));
        tabs.setBackgroundColor(color);

        // Set up the ViewPager.
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(0);

        // 4 dp converted to pixels for the screen density, e.g. 8 px at a density of 2.0.
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        tabs.setSelectedTabIndicatorHeight(indicatorHeight);

        initViewPager(3);
        return rootView;
    }

    private void initViewPager(int size) {
        Bundle args = getArguments();
        if (args != null) {
            tabId = args.getString("dest_tab");
        }

        // Pages live in the child fragment manager, so they are nested in this fragment rather
        // than in the activity.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getChildFragmentManager(), size);
        viewPager.setAdapter(adapter);
        // Must run after setAdapter, because the tab strip builds its tabs from the adapter's
        // count and page titles.
        tabs.setupWithViewPager(viewPager);
        tabs.changeTabsFont(NavadApplication.getInstance().getNormalTypeFace());

        // Null or empty and "n" both open the poll (page 2), "w" opens page 0 and "a" opens page
        // 1, ignoring case. Any other value leaves the pager on its default page 0.
        if (TextUtils.isEmpty(tabId)) {
            viewPager.setCurrentItem(2);
        } else if ("n".equalsIgnoreCase(tabId)) {
            viewPager.setCurrentItem(2);
        } else if ("w".equalsIgnoreCase(tabId)) {
            viewPager.setCurrentItem(0);
        } else if ("a".equalsIgnoreCase(tabId)) {
            viewPager.setCurrentItem(1);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabs.setSmoothScrollingEnabled(true);
    }

    /**
     * Supplies a newly created fragment for each page position. getItem and getPageTitle both map
     * out-of-range positions to the poll page and its title.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private final int size;
        private final String[] titles;

        private SectionsPagerAdapter(FragmentManager fragmentManager, int tabCount) {
            super(fragmentManager);
            this.size = tabCount;
            // Titles are fixed at three entries whatever size is, indexed in the same order as
            // getItem.
            titles = new String[3];
            titles[0] = VoteFragment.this.getString(R.string.previous_winners);
            titles[1] = VoteFragment.this.getString(R.string.previous_results);
            titles[2] = VoteFragment.this.getString(R.string.poll);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PreviousWinnersFragment();
                case 1:
                    return new PreviousResultsFragment();
                case 2:
                    return new PollFragment();
            }
            return new PollFragment();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return titles[0];
                case 1:
                    return titles[1];
                case 2:
                    return titles[2];
            }
            return titles[2];
        }

    }

}

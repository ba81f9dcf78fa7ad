package com.roughike.bottombar;

import android.app.Application;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorredex.navad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomBarTest {

    @Test
    public void tabsSelectTellTheListenerAndCarryBadges() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bb_tabsXml, "@xml/widget_test_tabs").build();
        BottomBar bar = new BottomBar(RuntimeEnvironment.getApplication(), attrs);
        bar.setDefaultTab(R.id.menu_league);
        final List<Integer> selected = new ArrayList<>();
        bar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                selected.add(tabId);
            }
        });

        assertEquals(3, bar.getTabCount());
        assertEquals("H", ((TextView) bar.getTabAtPosition(0).findViewById(R.id.bb_bottom_bar_title)).getText().toString());
        assertEquals(R.id.menu_league, bar.getCurrentTabId());

        bar.getTabWithId(R.id.menu_message).performClick();
        bar.selectTabWithId(R.id.menu_message);
        assertEquals(Arrays.asList(R.id.menu_message, R.id.menu_message), selected);
        assertTrue(bar.getTabWithId(R.id.menu_message).isSelected());
        assertFalse(bar.getTabWithId(R.id.menu_league).isSelected());

        // A restored state selects its tab again and tells the listener.
        Parcelable state = bar.onSaveInstanceState();
        bar.selectTabWithId(R.id.menu_home);
        bar.onRestoreInstanceState(state);
        assertEquals(R.id.menu_message, bar.getCurrentTabId());
        assertEquals(R.id.menu_message, (int) selected.get(selected.size() - 1));

        BottomBarTab tab = bar.getTabWithId(R.id.menu_message);
        TextView badge = (TextView) tab.findViewById(R.id.bb_bottom_bar_badge);
        tab.setBadgeCount(3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        tab.removeBadge();
        assertEquals(View.GONE, badge.getVisibility());
    }
}

/*
 * Stand-in for the BottomBar library (com.roughike.bottombar, not served by a registry): a
 * horizontal row of tabs read from the XML resource named by the layout attribute app:bb_tabsXml,
 * whose root <tabs> holds <tab android:id="..." android:title="..."/> children. A tap on a tab or
 * selectTabWithId selects it and tells the OnTabSelectListener.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String STATE_SUPER = "bb_super";
    private static final String STATE_TAB = "bb_current_tab";

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentTabId = View.NO_ID;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabsXml = a.getResourceId(R.styleable.BottomBar_bb_tabsXml, 0);
        a.recycle();
        if (tabsXml != 0) {
            readTabs(tabsXml);
        }
        // The first tab is selected until setDefaultTab names another.
        if (!tabs.isEmpty()) {
            setCurrentTab(tabs.get(0).getId());
        }
    }

    private void readTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                int id = parser.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
                int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                CharSequence title = titleRes != 0 ? getResources().getText(titleRes)
                        : parser.getAttributeValue(ANDROID_NS, "title");
                addTab(id, title);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't read the tabs XML", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(final int id, CharSequence title) {
        BottomBarTab tab = new BottomBarTab(getContext(), id, title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabWithId(id);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Marks the tab selected without telling the listener.
     */
    private void setCurrentTab(int tabId) {
        currentTabId = tabId;
        for (BottomBarTab tab : tabs) {
            tab.setSelected(tab.getId() == tabId);
        }
    }

    /**
     * The tab shown selected at start.
     */
    public void setDefaultTab(@IdRes int tabId) {
        if (getTabWithId(tabId) != null) {
            setCurrentTab(tabId);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public BottomBarTab getTabWithId(@IdRes int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public int getCurrentTabId() {
        return currentTabId;
    }

    public void setTabTitleTypeface(String fontPath) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        for (BottomBarTab tab : tabs) {
            tab.getTitleView().setTypeface(typeface);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
    }

    /**
     * Selects the tab and tells the listener, also when it was already selected. An id that names
     * no tab is ignored.
     */
    public void selectTabWithId(@IdRes int tabId) {
        if (getTabWithId(tabId) == null) {
            return;
        }
        setCurrentTab(tabId);
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        state.putInt(STATE_TAB, currentTabId);
        return state;
    }

    /**
     * Brings back the saved selection. The listener hears of it only when it changes the selected
     * tab, so restoring the state the bar already shows does nothing.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
        int tabId = bundle.getInt(STATE_TAB, View.NO_ID);
        if (tabId != currentTabId && getTabWithId(tabId) != null) {
            selectTabWithId(tabId);
        }
    }
}

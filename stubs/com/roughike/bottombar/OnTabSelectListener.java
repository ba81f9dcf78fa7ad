/*
 * Stand-in for the BottomBar library (com.roughike.bottombar, not served by a registry): the
 * listener told of every tab selection.
 */
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {

    /**
     * Called on every selection by a tap or by selectTabWithId, also when the tab was already
     * the selected one.
     */
    void onTabSelected(@IdRes int tabId);
}

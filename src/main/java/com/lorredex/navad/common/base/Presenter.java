/*
 * Declares access to a host activity and its MatchPresenter for implementing views.
 */
package com.lorredex.navad.common.base;

import android.app.Activity;

public interface Presenter {
    Activity getParentActivity();

    MatchPresenter getPresenter();
}

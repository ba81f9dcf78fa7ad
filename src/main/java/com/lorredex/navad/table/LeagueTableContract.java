/*
 * Defines the two roles of the league table screen: a view that shows loading, data or an error
 * code and reports whether it is still active, and a presenter that loads data with an optional
 * forced refresh.
 */
package com.lorredex.navad.table;

import com.lorredex.navad.data.model.LeagueTableResponseBean;

public interface LeagueTableContract {

    interface View {
        void showPreLoader(boolean isShow);
        void showError(int resultCode);
        void showData(LeagueTableResponseBean dataResponse);
        boolean isInActive();
    }

    interface LeagueTablePresenter{
        void loadData(boolean forceRefresh);
    }
}

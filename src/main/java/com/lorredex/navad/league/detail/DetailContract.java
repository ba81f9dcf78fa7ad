/*
 * Defines the two sides of the detail screen: the view methods the presenter calls with loaded
 * data or errors, and the presenter requests that the view triggers.
 */
package com.lorredex.navad.league.detail;

import com.lorredex.navad.common.base.MatchPresenter;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchFeedback;
import com.lorredex.navad.data.model.MatchStatsResponseBean;

/**
 * This specifies the contract between the view and the presenter.
 */

public interface DetailContract {

    interface View {
        void updateUI(MatchStatsResponseBean matchStatsResponseBean, Match match, LastResults lastResults);

        void showPreLoader(boolean show);

        void showLoadingError(int code);

        void updateStandingTables(LeagueTableResponseBean standing);

        void updateFeedbacks(MatchFeedback feedback);

        void removeViews();

        /**
         * Presenter callbacks check this first and drop a result when it returns true, so a late
         * response never touches a view that has gone.
         */
        boolean isInActive();
    }

    interface DetailPresenter extends MatchPresenter {
        void getStanding();

        void getFeedbacks(int id);

        @Override
        void loadMatchStats(Match match);
    }
}

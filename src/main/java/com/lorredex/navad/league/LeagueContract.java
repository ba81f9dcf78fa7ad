/*
 * Declares how the league screen and its presenter talk to each other. LeagueFragment implements
 * View. getWeekMatches and getTopTeams answer asynchronously through GetWeekMatchesCallBack and
 * GetTopTeamsCallBack, each ending in exactly one onSuccess or onError.
 */
package com.lorredex.navad.league;

import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.Match;

import java.util.List;
import java.util.Map;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface LeagueContract {

    interface View {

        void showPreLoader(boolean isActive);

        void getWeekMatches(int weekId, GetWeekMatchesCallBack getWeekMatchesCallBack);

        void getTopTeams(GetTopTeamsCallBack getTopTeamsCallBack);

        /**
         * LeagueFragment answers true while it is not added to an activity.
         */
        boolean isInActive();

        void showLoadingError(int resultCode);

        void showMatches(List<Match> matches);
    }

    interface LeaguePresenter {

        void loadMatches(boolean forceUpdate, DataSource.GetMatchesCallback callback);

        void loadMatchStats(Match match, GetMatchStatsCallback matchStatsCallback);
    }

    interface GetTopTeamsCallBack {
        void onSuccess(Map<String, String> map);

        void onError();
    }

    interface GetWeekMatchesCallBack {
        void onSuccess(List<Match> matchList);

        void onError();
    }
}

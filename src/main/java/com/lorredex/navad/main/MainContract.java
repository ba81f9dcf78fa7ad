/*
 * Declares the two sides of the main screen: a View that receives progress, errors and match
 * statistics, and a HomePresenter that gathers home, message, team, voting, chart and leaderboard
 * queries. Most queries take a callback and return nothing, and MainPresenter runs them off the
 * calling thread. Message deletion and read-state updates instead return a boolean directly.
 */
package com.lorredex.navad.main;

import com.lorredex.navad.callback.GetHomeCallbacks;
import com.lorredex.navad.callback.GetMessageCallback;
import com.lorredex.navad.callback.MessageCountCallback;
import com.lorredex.navad.common.base.MatchPresenter;
import com.lorredex.navad.common.error.callback.ErrorCallback;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.register.RegisterContract;

public interface MainContract {

    interface View {
        void showProgress(boolean b);

        /**
         * MainPresenter calls this before every View update in its match-stats callback and drops
         * the result when it is true, so late results never reach a screen that has gone.
         */
        boolean isInActive();

        void showError(int errorCode);

        void showInternetError(ErrorCallback errorCallback);

        void showServerError(ErrorCallback errorCallback);

        /**
         * The Match passed here is the caller's own instance, whose stats MainPresenter has just
         * replaced with the fetched ones.
         */
        void showMatchStats(MatchStatsResponseBean stats, Match match, LastResults result);
    }

    /**
     * Extending both interfaces is why MainPresenter also overrides match and registration methods
     * such as getMatch, loadMatchStats, register and setFavTeam, which are not listed here.
     */
    interface HomePresenter extends MatchPresenter, RegisterContract.Registration {

        void getHome(boolean getOnlyLive, GetHomeCallbacks callback);

        void getMessages(GetMessageCallback callback);

        boolean deleteMessage(int id);

        boolean updateMessagesReadState();

        void getNewMessagesCount(MessageCountCallback messageCountCallback);

        /**
         * The int is passed straight through to the repository.
         */
        void getNextMatch(int teamId, DataSource.GetMatchCallback callback);

        /**
         * There is no callback here: in MainPresenter a successful result reaches the View through
         * showMatchStats, or through showError when fetching the stats fails.
         */
        void loadMatchStatsById(int matchId);

        void getAllMatchesForTeam(String teamId, DataSource.GetTeamMatchCallback callback);

        void getTeamData(String teamId, DataSource.GetTeamDataCallback callback);

        void getVotting(String username, DataSource.GetVoteCallback callback);

        void getVoteHistory(String username, DataSource.GetResultCallback callback);

        void getWinners(DataSource.GetWinnersCallback callback);

        void getWeeks(int week, DataSource.WeeksCallback callback);

        void getChartData(String username, DataSource.ChartCallback callback);

        void getLeaderBoard(DataSource.LeaderBoardCallback callback);

        void clearCacheForKey(String key);
    }
}

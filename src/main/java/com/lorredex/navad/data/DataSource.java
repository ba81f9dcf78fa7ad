/*
 * Declares the contract that LocalDataSource and RemoteDataSource both implement. Results come
 * back through the nested callback interfaces rather than return values, except deleteMessage and
 * updateReadState, which return a boolean, and updateLocalMatch, which returns nothing. Each
 * callback pairs a success method carrying the model with a failure method carrying an int code,
 * but the names differ by interface: onSuccess/onError in some, onResponse/onFailure in others.
 * The two implementations split the work. A call may have a body in one of them and be empty in
 * the other, and an empty body never invokes its callback.
 */
package com.lorredex.navad.data;

import android.support.annotation.NonNull;

import com.lorredex.navad.callback.GetFeedbackCallback;
import com.lorredex.navad.callback.GetHomeCallbacks;
import com.lorredex.navad.callback.GetLeagueTableCallback;
import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.callback.GetMessageCallback;
import com.lorredex.navad.callback.MessageCountCallback;
import com.lorredex.navad.callback.ResultsCallback;
import com.lorredex.navad.callback.SetChampionCallback;
import com.lorredex.navad.callback.SetFavTeamCallback;
import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.navad.data.model.ChartData;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.LeaderBoard;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MobileStats;
import com.lorredex.navad.data.model.TeamData;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.data.model.TeamResults;
import com.lorredex.navad.data.model.VoteConfig;
import com.lorredex.navad.data.model.WeekPoints;
import com.lorredex.navad.data.model.WinnersData;

import java.util.List;

/**
 * Main entry point for accessing Data.
 */
public interface DataSource {


    /**
     * Across these callbacks, LocalDataSource reports failures as -1 (500 for the league table).
     * RemoteDataSource's own requests report the HTTP status, or 500.
     */
    interface GetMatchesCallback {

        void onSuccess(List<Match> matches);

        void onError(int errorCode);
    }

    interface GetMatchCallback {

        /**
         * LocalDataSource fills results from its database's last results between the match's team1
         * and team2.
         */
        void onSuccess(Match match, LastResults results);

        void onError(int errorCode);
    }

    interface GetTeamDataCallback {

        void onResponse(TeamData teamData);

        void onFailure(int errorCode);

    }

    interface GetTeamMatchCallback {

        void onResponse(TeamResults teamResults);

        void onFailure(int errorCode);
    }


    interface GetWinnersCallback {

        void onSuccess(WinnersData winnerData);

        void onError(int errorCode);
    }


    interface RegisterCallback {

        void onResponse(BasicUser response);

        void onFailure(int errorCode);
    }

    interface CheckUserCallback {

        /**
         * RemoteDataSource passes on the bare boolean the server answers.
         */
        void onResponse(boolean isRegistered);

        void onFailure(int errorCode);
    }

    interface GetVoteCallback {

        void onSuccess(VoteConfig config);

        void onError(int errorCode);
    }

    interface GetResultCallback {

        void onSuccess(MobileStats stats);

        void onError(int errorCode);
    }


    interface WeeksCallback {

        void onFailure(int errorCode);

        /**
         * RemoteDataSource takes leaderBoardCount from the answer's predictionCount field and
         * allCount from its matchCount field.
         */
        void onResponse(WeekPoints weekPoints, int leaderBoardCount, int allCount);
    }


    interface LeaderBoardCallback {

        void onFailure(int errorCode);

        void onResponse(LeaderBoard leaderBoard);
    }

    interface ChartCallback {

        void onResponse(ChartData chartData);

        void onFailure(int errorCode);
    }


    interface GetTeamsCallback {

        void onSuccess(List<TeamResultBean> teams);

        void onError(int errorCode);
    }

    /**
     * Neither implementation reads isRefreshRequested. The local one ignores phone too, while the
     * remote one hands phone to ServerCoordinator.
     */
    void getAllMatches(boolean isRefreshRequested, String phone, @NonNull GetMatchesCallback callback);

    void verifyUser(@NonNull String phone, @NonNull CheckUserCallback callback);

    void getVotting(String uid, GetVoteCallback callback);

    void getVoteHistory(String uid, GetResultCallback callback);

    void getMatchStats(final int matchId, final GetMatchStatsCallback callbacks);

    /**
     * isRefresh is read by neither implementation, and only the remote one answers this call.
     */
    void getHome(boolean isRefresh, String uid, @NonNull GetHomeCallbacks callback);

    void getUserInfo(String uid, RegisterCallback callbacks);

    void register(@NonNull BasicUser user, @NonNull RegisterCallback callback);

    /**
     * pageNo reaches the server as the page query parameter.
     */
    void getWeeks(@NonNull String phone, int pageNo, @NonNull WeeksCallback callback);

    void getLeaderBoard(@NonNull String phone, @NonNull LeaderBoardCallback callback);

    void setChampion(@NonNull String userId, @NonNull String teamId, @NonNull SetChampionCallback callback);

    /**
     * Only LocalDataSource answers this call, with recent messages from its database.
     */
    void getMessages(@NonNull GetMessageCallback callback);

    /**
     * Returns whether the delete took effect. RemoteDataSource always returns false here.
     */
    boolean deleteMessage(int id);
    
    /**
     * LocalDataSource returns the database helper's result of marking all messages read, while
     * RemoteDataSource returns false.
     */
    boolean updateReadState();
    
    /**
     * Answered only by LocalDataSource, which reports the helper's count or -1 on an exception.
     */
    void getNewMessagesCount(MessageCountCallback callback);

    void getTeams(@NonNull DataSource.GetTeamsCallback callback);

    void getWinners(@NonNull GetWinnersCallback callback);

    /**
     * Both implementations hand this to ServerCoordinator.getLastResults, so the path is the same
     * whichever source is used.
     */
    void loadResults(String teamA, String teamB, ResultsCallback callback);

    void getChartData(@NonNull String phone, @NonNull ChartCallback callback);

    void setFavTeam(@NonNull String userId, @NonNull String teamId, @NonNull SetFavTeamCallback callback);

    /**
     * Takes the id of a team. The local implementation lets its database helper pick the team's
     * next match.
     */
    void getNextMatch(int teamId, GetMatchCallback callback);

    /**
     * Only LocalDataSource acts on this, passing the three values to its database helper.
     */
    void updateLocalMatch(int match_id, int score_home, int score_away);

    void getAllMatchesForTeam(String teamId, GetTeamMatchCallback callback);

    /**
     * The local counterpart of getChartData: both report through ChartCallback, but only
     * LocalDataSource answers this one and only RemoteDataSource answers getChartData.
     */
    void getEarnedPoints(ChartCallback chartCallback);

    void getTeamData(String teamId, GetTeamDataCallback callback);

    /**
     * RemoteDataSource also sends the push client's installation id with phone and matchId.
     */
    void getFeedbacks(String phone,int matchId, GetFeedbackCallback callback);

    void getLeagueTable(boolean isRefreshRequested, @NonNull GetLeagueTableCallback callback);
    
    /**
     * Only RemoteDataSource acts on this, forwarding all five arguments to ServerCoordinator.pred.
     */
    void sendPrediction(ItemBean3 match, String phone, int matchId, String prediction,VoteCallbacks listener);

    /**
     * Only LocalDataSource answers, with the same two-step lookup it uses for getNextMatch.
     */
    void getMatch(int matchId, GetMatchCallback callback);

}

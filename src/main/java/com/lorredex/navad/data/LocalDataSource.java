/*
 * Answers DataSource calls from the on-device database, reached through
 * NavadApplication.getInstance().getDatabaseHelper() in every method rather than kept in a field.
 * It also supplies the two counts of LocalOperations. Lookups with a body call their callback on
 * the calling thread before returning. Most pass a non-null result to the success method and
 * report null, or a caught exception, as -1. loadResults goes through ServerCoordinator instead of
 * the database. Methods with empty bodies invoke no callback.
 */
package com.lorredex.navad.data;

import android.support.annotation.NonNull;
import android.util.Log;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.ServerCoordinator;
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
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.TeamData;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.data.model.TeamResults;

import org.apache.http.HttpStatus;

import java.util.List;

public class LocalDataSource implements DataSource, LocalOperations {
    private static final String TAG = "LocalDataSource";


    /**
     * Nothing to set up, since every dependency is reached through the application singleton.
     */
    public LocalDataSource() {
    }


    @Override
    public void getEarnedPoints(ChartCallback callback) {
        // A null chart is reported as onFailure(-1). There is no try block here, so an exception
        // from the helper reaches the caller.
        ChartData chartData = NavadApplication.getInstance().getDatabaseHelper().getEarnedPoints();
        if (chartData != null) {
            callback.onResponse(chartData);
        } else {
            callback.onFailure(-1);
        }
    }

    @Override
    public void getChartData(@NonNull String phone, @NonNull ChartCallback callback) {

    }

    @Override
    public void getAllMatches(boolean isRefreshRequested, String phone, @NonNull GetMatchesCallback callback) {
        // The helper is called with null. The phone argument and the refresh flag are not
        // forwarded.
        List<Match> lMatchBeen = NavadApplication.getInstance().getDatabaseHelper().getAllMatches(null);
        // Only null counts as failure, so an empty list still goes to onSuccess.
        if (lMatchBeen != null) {
            callback.onSuccess(lMatchBeen);
        } else {
            callback.onError(-1);
        }
    }

    @Override
    public void verifyUser(@NonNull String phone, @NonNull CheckUserCallback callback) {

    }

    @Override
    public void getVotting(String uid, GetVoteCallback callback) {

    }

    @Override
    public void getVoteHistory(String uid, GetResultCallback callback) {

    }

    @Override
    public void getMatchStats(int matchId, GetMatchStatsCallback callback) {

    }

    @Override
    public void getHome(boolean isRefresh, String uid, @NonNull GetHomeCallbacks callback) {

    }

    @Override
    public void getUserInfo(String uid, RegisterCallback callbacks) {

    }

    @Override
    public void register(@NonNull BasicUser user, @NonNull RegisterCallback callback) {

    }

    @Override
    public void getWeeks(@NonNull String phone, int pageNo, @NonNull WeeksCallback callback) {

    }

    @Override
    public void getLeaderBoard(@NonNull String phone, @NonNull LeaderBoardCallback callback) {

    }

    @Override
    public void setChampion(@NonNull String userId, @NonNull String teamId, @NonNull SetChampionCallback callback) {

    }

    @Override
    public void getMessages(@NonNull GetMessageCallback callback) {
        // This is the one lookup with no failure branch: whatever the helper returns for the
        // argument 50L goes straight to onResponse.
        callback.onResponse(NavadApplication.getInstance().getDatabaseHelper().getRecentMessages(50L));
    }

    @Override
    public boolean deleteMessage(int id) {
        // Returns the helper's own boolean, one of the two calls that answer by return value
        // rather than callback.
        return NavadApplication.getInstance().getDatabaseHelper().deleteMessageById(id);
        
    }

    @Override
    public boolean updateReadState() {
        // Returns the boolean from the helper's readAllMessages, which takes no argument.
        return NavadApplication.getInstance().getDatabaseHelper().readAllMessages();
    }

    @Override
    public void getTeams(@NonNull GetTeamsCallback callback) {
        // Unlike getEarnedPoints, exceptions from the helper are caught. They become onError(-1)
        // and are then logged at debug level with their message.
        try {
            List<TeamResultBean> teams = NavadApplication.getInstance().getDatabaseHelper().getTeams();
            if (teams != null)
                callback.onSuccess(teams);
            else
                callback.onError(-1);
        } catch (Exception e) {
            callback.onError(-1);
            Log.d(TAG, "getTeams: error: " + e.getMessage());
        }
    }

    @Override
    public void getWinners(@NonNull GetWinnersCallback callback) {

    }

    @Override
    public void loadResults(String teamA, String teamB, ResultsCallback callback) {
        // The database is not used here. The call goes through ServerCoordinator exactly as
        // RemoteDataSource.loadResults does.
        ServerCoordinator.getInstance().getLastResults(teamA, teamB, callback);
    }

    @Override
    public void setFavTeam(@NonNull String userId, @NonNull String teamId, @NonNull SetFavTeamCallback callback) {

    }

    @Override
    public void getNextMatch(int teamId, GetMatchCallback callback) {
        try {
            Match match = null;
            // Two lookups follow: first the next match of teamId, then the last results for
            // its team1 and team2. An exception in either ends in onError(-1).
            match = NavadApplication.getInstance().getDatabaseHelper().getNextMatch(teamId);
            // A null match ends in onError(-1) and skips the last-results lookup.
            if (match != null)
                callback.onSuccess(match, NavadApplication.getInstance().getDatabaseHelper().getLastResults(match.getTeam1(), match.getTeam2()));
            else callback.onError(-1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1);
            Log.e(TAG, "getMatch: Exception: " + e.getMessage());
        }
    }

    @Override
    public void updateLocalMatch(int match_id, int score_home, int score_away) {
        // Passes match_id, score_home and score_away straight to the helper. Nothing reports back,
        // and an exception from the helper reaches the caller.
        NavadApplication.getInstance().getDatabaseHelper().updateLocalMatch(match_id, score_home, score_away);
    }

    @Override
    public void getAllMatchesForTeam(String teamId, GetTeamMatchCallback callback) {
        try {
            // Exceptions become onFailure(-1) without any logging, unlike getTeams and
            // getNextMatch.
            TeamResults teamMatches = NavadApplication.getInstance().getDatabaseHelper().getAllMatchesForTeam(teamId);
            if (teamMatches != null) callback.onResponse(teamMatches);
            else callback.onFailure(-1);
        } catch (Exception e) {
            callback.onFailure(-1);
        }
    }


    @Override
    public void getTeamData(String teamId, GetTeamDataCallback callback) {
        try {
            // The team's data comes from the helper's getTeamRankPoint, and null or an exception
            // gives onFailure(-1).
            TeamData teamData = NavadApplication.getInstance().getDatabaseHelper().getTeamRankPoint(teamId);
            if (teamData != null)
                callback.onResponse(teamData);
            else callback.onFailure(-1);
        } catch (Exception e) {
            callback.onFailure(-1);
        }
    }

    @Override
    public void getFeedbacks(String phone, int matchId, GetFeedbackCallback callback) {

    }


    @Override
    public void getNewMessagesCount(MessageCountCallback callback){
        try {
            // The count has no null case, so any value the helper returns, including 0, is a
            // success. Only an exception gives onFailure(-1).
            int newMsgCount= NavadApplication.getInstance().getDatabaseHelper().getNewMessageCount();
            callback.onResponse(newMsgCount);
        }catch (Exception e){
            e.printStackTrace();
            callback.onFailure(-1);
        }

    }


    @Override
    public void getLeagueTable(boolean isRefreshRequested, @NonNull GetLeagueTableCallback callback) {
        // Failures here report 500 (HttpStatus.SC_INTERNAL_SERVER_ERROR) rather than the -1 the
        // other lookups use. The refresh flag is ignored, and exceptions from the helper are not
        // caught.
        LeagueTableResponseBean bean = NavadApplication.getInstance().getDatabaseHelper().getLeagueTableData();
        if (bean != null)
            callback.getSuccess(bean);
        else
            callback.getFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
    }

    @Override
    public void sendPrediction(ItemBean3 match, String phone, int matchId, String prediction,VoteCallbacks listener) {
        
    }

    @Override
    public void getMatch(int matchId, GetMatchCallback callback) {
        try {
            Match match = null;
            // Finds the match by its own id rather than by team, then fetches last results for
            // team1 and team2 as getNextMatch does. A null match or any exception gives
            // onError(-1).
            match = NavadApplication.getInstance().getDatabaseHelper().getMatch(matchId);
            if (match != null)
                callback.onSuccess(match, NavadApplication.getInstance().getDatabaseHelper().getLastResults(match.getTeam1(), match.getTeam2()));
            else callback.onError(-1);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1);
            Log.e(TAG, "getMatch: Exception: " + e.getMessage());
        }
    }


    @Override
    public int getUserPredictionCount() {
        // Both counts come straight from the helper. They belong to LocalOperations, so they are
        // reachable through a LocalDataSource or LocalOperations reference, not through
        // DataSource.
        return NavadApplication.getInstance().getDatabaseHelper().getUserPredictionCount();
    }

    @Override
    public int getMatchesCount() {
        return NavadApplication.getInstance().getDatabaseHelper().getMatchesCount();
    }
}

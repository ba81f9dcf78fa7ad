/*
 * Sends prediction, vote, match-change, match-stats and league-table requests to the backend,
 * turns the parsed replies into callback calls, and keeps the local database and preferences in
 * step. Each request builds a URL from gen.baseUrl, fetches it with RestClient, logs the raw reply
 * and parses it with Parser under a MethodName. A null parse result is reported as status 500,
 * except for the league table, which falls back to stored data. pred and vote run on a new thread
 * and call back from it. getLeagueTable runs on the AsyncTask pool and calls back from
 * onPostExecute. getMatchStats, getAllMatches, getAllMatchesLocal and getLastResults run and call
 * back on the caller's thread.
 */
package com.lorredex.navad;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.lorredex.navad.callback.GetLeagueTableCallback;
import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.callback.ResultsCallback;
import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchResultBean;
import com.lorredex.navad.data.model.MatchResultResponseBean;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.data.model.MethodName;
import com.lorredex.navad.data.model.VoteResponseBean;
import com.lorredex.navad.gen.WSParameter;
import com.lorredex.navad.utils.Parser;
import com.lorredex.navad.utils.RestClient;
import com.lorredex.push.AdpPushClient;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance, created lazily by getInstance. It has no instance fields, so each call
 * depends only on its arguments, the preferences and the database.
 */
public class ServerCoordinator {

    private static ServerCoordinator instance;
    private static final String TAG = "ServerCoordinator";

    private ServerCoordinator() {

    }

    public static ServerCoordinator getInstance() {
        if (instance == null) {
            instance = new ServerCoordinator();
        }
        return instance;
    }

    /**
     * Submits a score prediction for voting_id and reports through voteCallbacks. The sender,
     * votingId, body and did parameters are the same set that vote sends, but the request goes to
     * the pred endpoint.
     */
    public void pred(final ItemBean3 item, final String number,
            final int voting_id, final String body,
            final VoteCallbacks voteCallbacks) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<WSParameter> params = new ArrayList<>();
                params.add(new WSParameter("sender", number));
                params.add(new WSParameter("votingId", voting_id));
                params.add(new WSParameter("body", body));
                    params.add(new WSParameter("did", AdpPushClient.get().getInstallationId()));

                String response = RestClient.getInstance().runGet(
                        gen.getURLWithParams(gen.baseUrl + "pred", params));
                gen.printLogs(gen.TAG, "pred = " + response);

                VoteResponseBean result = (VoteResponseBean) Parser.getInstance()
                        .parse(response, MethodName.VOTE);

                if (result == null) {
                    voteCallbacks.voteFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                } else if(result.getStatus().contains(gen.VOTE_STATUS_FAIL_LATE)) {
                    voteCallbacks.voteFailure(300);
                }else {

                    if (result.getStatus().contains(gen.VOTE_STATUS_SUCCESS)) {
                        // The status must begin with OK. A status that only contains OK somewhere
                        // else ends in 400, just like a status with no OK at all.
                        if (result.getStatus().startsWith(gen.VOTE_STATUS_SUCCESS)) {

                            MatchResultBean match = new MatchResultBean();

                            match.setId(result.getId());
                            // The reply's result string holds both scores: the first character is
                            // team 1 and the rest is team 2. For example, "21" gives 2 and 1, and
                            // "310" gives 3 and 10. The stored match is updated before voteSuccess
                            // runs.
                            match.setPred1(Integer.valueOf(result.getResult().substring(0, 1)));
                            match.setPred2(Integer.valueOf(result.getResult().substring(1)));

                            NavadApplication.getInstance()
                                    .getDatabaseHelper().updateMatch(match);

                            voteCallbacks.voteSuccess(item, body, result);
                        } else {
                            voteCallbacks.voteFailure(HttpStatus.SC_BAD_REQUEST);
                        }


                    } else {
                        voteCallbacks.voteFailure(HttpStatus.SC_BAD_REQUEST);
                    }
                }
            }
        }).start();
    }

    /**
     * Casts a vote for voting_id on a new thread. overriding decides whether a duplicate vote is
     * accepted as a success or refused.
     */
    public void vote(final ItemBean3 item, final String number,
            final int voting_id, final String body, final boolean overriding,
            final VoteCallbacks voteCallbacks) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<WSParameter> params = new ArrayList<>();
                params.add(new WSParameter("sender", number));
                params.add(new WSParameter("votingId", voting_id));
                params.add(new WSParameter("body", body));
                    params.add(new WSParameter("did", AdpPushClient.get().getInstallationId()));

                String response = RestClient.getInstance().runGet(
                        gen.getURLWithParams(gen.baseUrl + "vote", params));
                gen.printLogs(gen.TAG, "vote = " + response);

                VoteResponseBean result = (VoteResponseBean) Parser.getInstance()
                        .parse(response, MethodName.VOTE);

                if (result == null) {
                    voteCallbacks.voteFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                } else if (result.getStatus().contains(gen.VOTE_STATUS_FAIL)){
                    voteCallbacks.voteFailure(100);
                } else {
                    if (result.getStatus().contains(gen.VOTE_STATUS_SUCCESS)) {
                        SharedPreferences sp = NavadApplication.getInstance()
                                .getSharedPreferences();

                        // Both exclusion statuses set EXCLUDED_PREF to true, and the comparison
                        // ignores case. The vote still goes on to succeed, because OK_DUP_EXCL is
                        // not equal to OK_DUP below.
                        if(result.getStatus().equalsIgnoreCase(gen.VOTE_EXC_SUCCESS) ||
                                result.getStatus().equalsIgnoreCase(gen.VOTE_EXC_SUCCESS2))
                            sp.edit().putBoolean(gen.EXCLUDED_PREF, true)
                                .apply();
                        // Only an exact OK_DUP (in any case) without overriding is refused, with
                        // code 200. With overriding set, it is recorded as the last vote, the same
                        // as a plain OK.
                        if(result.getStatus().equalsIgnoreCase(
                                          gen.VOTE_STATUS_DUP_SUCCESS)&&
                                  !overriding){
                            voteCallbacks.voteFailure(200);
                        }else{
                            // The last vote id is saved only on success, and before the callback
                            // runs.
                            Preferences.getInstance().setLastVoteId(voting_id);
                            voteCallbacks.voteSuccess(item, body, result);
                        }

                    } else {
                        voteCallbacks.voteFailure(HttpStatus.SC_BAD_REQUEST);
                    }
                }
            }

        }).start();
    }

    /**
     * Fetches stats for one match on the calling thread. Query values are joined into the URL as
     * they are, without the encoding that getURLWithParams applies.
     */
    public void getMatchStats(final int matchId, final GetMatchStatsCallback callback) {

                String url = gen.baseUrl + "matchStats?id=" + matchId+
                        "&sender=" + Preferences.getInstance().getTempUsername() +
                        "&did=" + AdpPushClient.get().getInstallationId();

                String response = RestClient.getInstance().runGet(url);
                gen.printLogs(gen.TAG, "getMatchStats = " + response);
                MatchStatsResponseBean result = null;
                // A parse exception is caught and treated like a null result, which gives 500. On
                // success, null is passed for the second and third callback arguments.
                try {
                    result = (MatchStatsResponseBean) Parser.getInstance().parse(response, MethodName.GET_MATCH_STATS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if(result != null){
                callback.getStatsSuccess(result, null, null);
            }else {
                callback.getStatsFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            }

    }

    /**
     * Returns at once. Each TableLoader runs on the shared thread pool, so several table loads can
     * run in parallel instead of queueing on AsyncTask's serial executor.
     */
    public void getLeagueTable(final GetLeagueTableCallback callback) {
        TableLoader tempTask = new TableLoader(callback);
        tempTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the change sync on the calling thread, then reports every stored match, not only the
     * changes. A failed fetch or parse gives 500.
     */
    public void getAllMatches(String sender, final DataSource.GetMatchesCallback callback) {
        List<Match> matches = getMatchChangesAndUpdateLocal(sender);

        if(matches != null) {
            Log.d(TAG, "testing_refresh getAllMatches db matches size: " + matches.size());
            callback.onSuccess(matches);
        }else {
            callback.onError(HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Reads the stored matches only, without sending any request. A null list from the database
     * gives 500.
     */
    public void getAllMatchesLocal(final DataSource.GetMatchesCallback callback) {
        List<Match> matches = NavadApplication.getInstance()
                .getDatabaseHelper().getAllMatches(null);

        if(matches != null) {
            Log.d(TAG, "testing_refresh getAllMatches db matches size: " + matches.size());
            callback.onSuccess(matches);
        }else {
            callback.onError(HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * DO NOT CALL THIS METHOD ON MAIN THREAD!!! ITS SLOW!!!
     * @return all match changes
     */
    private List<Match> getMatchChangesAndUpdateLocal(String sender) {
        // The saved timestamp marks the last accepted sync. A value of 0 is treated below as a
        // first load.
        long timestamp = Preferences.getInstance().getTimeStamp();
        ArrayList<gen.WSParameter> params = new ArrayList<>();
        params.add(new gen.WSParameter("sender", sender));
        params.add(new gen.WSParameter("ts", timestamp));
        params.add(new gen.WSParameter("did", AdpPushClient.get().getInstallationId()));

        String url = gen.getURLWithParams(gen.baseUrl + "changes", params);
        String res = RestClient.getInstance().runGet(url);
        gen.printLogs(gen.TAG, "getMatches = " + res);
        MatchResultResponseBean result = (MatchResultResponseBean) Parser.getInstance()
                .parse(res, MethodName.GET_MATCHES);

        if (result == null) {
            return null;
        } else {

            // Save/update match changes
            int savedMatchesCount = NavadApplication.getInstance()
                    .getDatabaseHelper().saveOrUpdateMatches(result.getMatchUpdates());

            // Save and/or update team info
            NavadApplication.getInstance()
                    .getDatabaseHelper().saveOrUpdateTeams(result.getTeamUpdates());

            // Save current week information
            Preferences.getInstance().setCurrentWeek(result.getCurWeek());

            // Save the latest timestamp only if the load saved all expected matches
            int initMatchSize = Integer.valueOf(NavadApplication.getContext().getString(R.string.init_match_size));

            // On a first load, the timestamp advances only if at least init_match_size matches
            // were saved. On later loads, it advances only if every returned update was saved.
            // Otherwise the old value stays, and the next call sends the same ts again. For
            // example, with init_match_size 300, a first load that saves 250 leaves ts at 0.
            if (timestamp == 0 && savedMatchesCount >= initMatchSize) {
                Preferences.getInstance().setTimeStamp(result.getTimestamp());
            } else if (timestamp > 0 && savedMatchesCount == result.getMatchUpdates().size()) {
                Preferences.getInstance().setTimeStamp(result.getTimestamp());
            }

            // Returns the full stored list after the updates, so callers see the merged local
            // view.
            return NavadApplication.getInstance()
                    .getDatabaseHelper().getAllMatches(null);
        }
    }

    /**
     * Looks up recent results between two teams in the local database, on the calling thread. A
     * null result gives 500.
     */
    public void getLastResults(String team1Id, String team2Id, ResultsCallback callback) {
        LastResults lastResults = NavadApplication.getInstance().getDatabaseHelper()
                .getLastResults(team1Id, team2Id);

        if(lastResults != null) {
            callback.onResultsSuccess(lastResults);
        }else {
            callback.onResultsFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Loads the league table in the background and delivers it on the main thread. The outcome
     * travels in the data field; the Boolean result is always null and is not used.
     */
    private class TableLoader extends AsyncTask<Void, Void, Boolean> {

        private final GetLeagueTableCallback callback;
        private LeagueTableResponseBean data;

        TableLoader(GetLeagueTableCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            String url = gen.baseUrl + "table";
            String res = RestClient.getInstance().runGet(url);
            gen.printLogs(gen.TAG, "TableLoader = " + res);
            LeagueTableResponseBean result = (LeagueTableResponseBean) Parser.getInstance()
                    .parse(res, MethodName.GET_LEAGUE_TABLE);

            if(result != null) {
                // top and bottom are read from the fresh reply before saving. They are then copied
                // onto the bean reloaded from the database, which is the object that gets
                // returned.
                int top = result.getTop();
                int bottom = result.getBottom();
                // Save league table information
                NavadApplication.getInstance()
                        .getDatabaseHelper().saveOrUpdateLeagueTable(result.getTableResultBeen());

                LeagueTableResponseBean leagueTableDate = NavadApplication.getInstance()
                        .getDatabaseHelper().getLeagueTableData();

                leagueTableDate.setTop(top);
                leagueTableDate.setBottom(bottom);
                data = leagueTableDate;
            }else {
                // When the fetch or parse fails, the previously stored table is used instead. The
                // callback therefore fails only if the database also returns null.
                data = NavadApplication.getInstance()
                        .getDatabaseHelper().getLeagueTableData();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // With a null callback, the result is simply discarded.
            if(callback != null) {
                if(data != null) {
                    callback.getSuccess(data);
                }else {
                    callback.getFailure(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                }
            }
        }
    }
}

/*
 * Serves data by choosing, per request, between a remote source, a local source and an in-memory
 * cache, wrapping the caller's callback so results can be cached or adjusted on the way back.
 * Cached results live in one map keyed by the KEY_ constants, with weeks pages keyed as "weeks"
 * plus the page number; processLoadedData fills it and clearKey removes single entries. Match
 * lists and match stats are fetched in AsyncTasks on the thread pool, and teams and feedbacks on
 * new threads. Home data and the favourite-team and champion setters keep Preferences, the local
 * database and push subscriptions in step with the server.
 */
package com.lorredex.navad.data;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lorredex.navad.NavadApplication;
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
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.navad.data.model.ChartData;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.LeaderBoard;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchResultBean;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.data.model.MobileStats;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.data.model.VoteConfig;
import com.lorredex.navad.data.model.VoteResponseBean;
import com.lorredex.navad.data.model.WeekPoints;
import com.lorredex.navad.data.model.WinnersData;
import com.lorredex.navad.data.model.home.HomeData;
import com.lorredex.navad.data.model.message.Message;
import com.lorredex.navad.data.source.Local;
import com.lorredex.navad.data.source.Remote;
import com.lorredex.navad.utils.Utils;
import com.lorredex.push.AdpPushClient;

import static dagger.internal.Preconditions.checkNotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class DataRepository implements DataSource, CacheOperations {

    private static final String TAG = "DataRepository";

    private final DataSource mRemoteDataSource;
    private final DataSource mLocalDataSource;
    /**
     * Null until the first result is stored, so every read checks for null first. It is
     * synchronized, since MatchesLoader writes to it from a pool thread.
     */
    private volatile Map<String, Object> mCachedObjects;

    /**
     * Cache keys. A key is present in mCachedObjects only after a successful load under it, and
     * clearKey removes one so the next read goes back to its source.
     */
    private static final String KEY_PAGE_ONE = "home";
    private static final String KEY_LEAGUE = "league";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_VOTTING = "votting";
    private static final String KEY_VOTE_HISTORY = "votehistory";
    private static final String KEY_WINNERS = "Winners";
    private static final String KEY_WEEKS = "weeks";
    private static final String KEY_LEAGUE_TABLE = "league_table";
    private static final String KEY_LEADERBOARD = "leaderboard";


    /**
     * By marking the constructor with {@code @Inject}, Dagger will try to inject dependencies
     * automatically.
     */
    @Inject
    public DataRepository(@Remote DataSource remoteDataSource,
                          @Local DataSource localDataSource) {
        mRemoteDataSource = remoteDataSource;
        mLocalDataSource = localDataSource;
    }


    /**
     * Gets a page of weeks.
     * <p/>
     *
     * @param pageNo   pageNo
     * @param callback a callback to be invoked with the loaded data
     */
    @Override
    public void getWeeks(@NonNull String phone, final int pageNo, @NonNull final WeeksCallback callback) {
        checkNotNull(callback);
        // A cache hit needs the map to exist and to hold this page, e.g. page 3 is looked up as
        // "weeks3".
        if (mCachedObjects != null && mCachedObjects.containsKey(KEY_WEEKS + pageNo)) {
            int predictionCount = 0;
            int totoMatches = 0;
            // Only page 1 reports the prediction and match counts, read fresh from the local
            // source on every call; other cached pages report 0 for both.
            if (pageNo == 1) {
                predictionCount = ((LocalOperations) mLocalDataSource).getUserPredictionCount();
                totoMatches = ((LocalOperations) mLocalDataSource).getMatchesCount();
            }

            callback.onResponse((WeekPoints)
                    mCachedObjects.get(KEY_WEEKS + pageNo), predictionCount, totoMatches);
        } else {

            mRemoteDataSource.getWeeks(phone, pageNo, new WeeksCallback() {
                @Override
                public void onResponse(WeekPoints weeks,
                                       int predictionCount, int totoMatches) {
                    // Page 1 replaces whatever counts the remote source passed with local ones;
                    // other pages pass the remote values through.
                    if (pageNo == 1) {
                        predictionCount = ((LocalOperations) mLocalDataSource).getUserPredictionCount();
                        totoMatches = ((LocalOperations) mLocalDataSource).getMatchesCount();
                    }


                    // The page is cached before the caller is told, so a read made from inside the
                    // callback already hits the cache.
                    processLoadedData(weeks, KEY_WEEKS + pageNo);
                    callback.onResponse(weeks, predictionCount, totoMatches);
                }

                @Override
                public void onFailure(int errorCode) {
                    callback.onFailure(errorCode);
                }
            });
        }
    }

    @Override
    public void verifyUser(@NonNull String phone, @NonNull CheckUserCallback callback) {
        // Verification, registration and user info always go to the server and are never cached.
        checkNotNull(callback);
        mRemoteDataSource.verifyUser(phone, callback);
    }

    @Override
    public void register(@NonNull BasicUser user, @NonNull RegisterCallback callback) {
        checkNotNull(callback);
        mRemoteDataSource.register(user, callback);
    }

    @Override
    public void getUserInfo(String phone, final RegisterCallback callback) {

        mRemoteDataSource.getUserInfo(phone, new RegisterCallback() {
            @Override
            public void onResponse(BasicUser user) {
                callback.onResponse(user);
            }

            @Override
            public void onFailure(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    @Override
    public void getVotting(String phone, final GetVoteCallback callback) {
        checkNotNull(callback);

        // Vote configuration is fetched from the server on every call.
        mRemoteDataSource.getVotting(phone, new GetVoteCallback() {
            @Override
            public void onSuccess(VoteConfig voteConfig) {
                Log.d(TAG, "getVotting onSuccess: server call");
                callback.onSuccess(voteConfig);
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    @Override
    public void getVoteHistory(String phone, final GetResultCallback callback) {
        checkNotNull(callback);

        // Once loaded, vote history comes from the cache until its key is cleared or replaced.
        if (mCachedObjects != null && mCachedObjects.containsKey(KEY_VOTE_HISTORY)) {

            callback.onSuccess((MobileStats)
                    mCachedObjects.get(KEY_VOTE_HISTORY));
        } else {

            mRemoteDataSource.getVoteHistory(phone, new GetResultCallback() {
                @Override
                public void onSuccess(MobileStats stats) {
                    processLoadedData(stats, KEY_VOTE_HISTORY);
                    callback.onSuccess(stats);
                }

                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }
            });
        }
    }

    @Override
    public void getWinners(@NonNull final GetWinnersCallback callback) {
        checkNotNull(callback);

        // Winners follow the same rule: the cache first, the server only when nothing is stored
        // yet.
        if (mCachedObjects != null && mCachedObjects.containsKey(KEY_WINNERS)) {

            callback.onSuccess((WinnersData)
                    mCachedObjects.get(KEY_WINNERS));
        } else {

            mRemoteDataSource.getWinners(new GetWinnersCallback() {
                @Override
                public void onSuccess(WinnersData winners) {

                    processLoadedData(winners, KEY_WINNERS);
                    callback.onSuccess(winners);
                }

                @Override
                public void onError(int errorCode) {
                    callback.onError(errorCode);
                }
            });
        }
    }

    @Override
    public void getAllMatches(boolean fromLocal, String phone, @NonNull final GetMatchesCallback callback) {

        // fromLocal picks the cache, then the local source; otherwise MatchesLoader always asks
        // the remote source and refreshes the cache.
        if (fromLocal) {
            // KEY_LEAGUE is shared with MatchesLoader, so a list cached from the server is
            // returned here too, before the local source is consulted.
            if (mCachedObjects != null && mCachedObjects.containsKey(KEY_LEAGUE)) {
                callback.onSuccess((List<Match>)
                        mCachedObjects.get(KEY_LEAGUE));
            } else {
                mLocalDataSource.getAllMatches(fromLocal, phone, new GetMatchesCallback() {
                    @Override
                    public void onSuccess(List<Match> matches) {
                        processLoadedData(matches, KEY_LEAGUE);
                        callback.onSuccess(matches);
                    }

                    @Override
                    public void onError(int errorCode) {
                        callback.onError(errorCode);
                    }
                });
            }
        } else {
            // A new task is built on each call, since an AsyncTask instance can be executed only
            // once.
            MatchesLoader loader = new MatchesLoader(phone, callback);
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs the remote match fetch in the background and hands the outcome to the caller in
     * onPostExecute, on the main thread.
     */
    private class MatchesLoader extends AsyncTask<Void, Void, Integer> {

        private final GetMatchesCallback callback;
        private final String phone;
        /**
         * Set by the remote callback: 100 on success, the remote error code otherwise;
         * doInBackground returns it as the task result.
         */
        Integer res = null;
        private List<Match> thisMatches;

        MatchesLoader(String phone, GetMatchesCallback callback) {
            this.callback = callback;
            this.phone = phone;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            mRemoteDataSource.getAllMatches(false, phone, new GetMatchesCallback() {
                @Override
                public void onSuccess(List<Match> allMatches) {
                    res = 100;
                    // The list is cached in the background step, before the caller is told in
                    // onPostExecute.
                    processLoadedData(allMatches, KEY_LEAGUE);
                    thisMatches = allMatches;
                }

                @Override
                public void onError(int errorCode) {
                    res = errorCode;
                }
            });
            return res;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Any result other than 100 is passed on to the caller as an error code.
            if (result == 100) {
                callback.onSuccess(thisMatches);
            } else {
                callback.onError(result);
            }
        }
    }

    /**
     * Combines remote stats with the local copy of the match and its last results; success needs
     * both lookups to succeed.
     */
    private class MatchStatsLoader extends AsyncTask<Void, Void, Integer> {

        private final GetMatchStatsCallback callback;
        private final int matchId;
        private MatchStatsResponseBean data;
        /**
         * Null until a callback runs; 100 means both the remote stats and the local match were
         * found.
         */
        private Integer resCode = null;
        private Match match;
        private LastResults lastResults;

        MatchStatsLoader(int matchId, GetMatchStatsCallback callback) {
            this.matchId = matchId;
            this.callback = callback;
        }


        @Override
        protected Integer doInBackground(Void... voids) {
            mRemoteDataSource.getMatchStats(matchId, new GetMatchStatsCallback() {
                @Override
                public void getStatsSuccess(final MatchStatsResponseBean stats, Match match, LastResults last) {
                    // The local lookup runs inside the remote success callback, so data, match and
                    // lastResults are set together only when both succeed; the match and last
                    // results from the remote call are dropped in favour of the local ones.
                    mLocalDataSource.getMatch(matchId, new GetMatchCallback() {
                        @Override
                        public void onSuccess(Match localMatch, LastResults last) {
                            MatchStatsLoader.this.match = localMatch;
                            lastResults = last;
                            data = stats;
                            resCode = 100;
                        }

                        @Override
                        public void onError(int errorCode) {
                            resCode = errorCode;
                        }
                    });
                }

                @Override
                public void getStatsFailure(int errorCode) {
                    resCode = errorCode;
                }
            });
            return resCode;
        }

        @Override
        protected void onPostExecute(Integer code) {
            super.onPostExecute(code);

            // The null check keeps an unset code from being unboxed; in that case getStatsFailure
            // receives null.
            if (resCode != null && resCode == 100) {
                callback.getStatsSuccess(data, match, lastResults);
            } else {
                callback.getStatsFailure(resCode);
            }
        }


    }

    /**
     * Gets the teams from the local data source on a background thread.
     * <p/>
     *
     * @param callback callback
     */
    @Override
    public void getTeams(@NonNull final GetTeamsCallback callback) {

        // The local source is called from a new thread, not the caller's.
        Thread getTeamsThread = new Thread(new Runnable() {
            @Override
            public void run() {

                mLocalDataSource.getTeams(callback);
            }
        });
        getTeamsThread.start();
    }

    @Override
    public void loadResults(String teamA, String teamB, ResultsCallback resultsCallback) {
        mRemoteDataSource.loadResults(teamA, teamB, resultsCallback);
    }

    @Override
    public void getChartData(@NonNull String phone, @NonNull final ChartCallback callback) {
        // Two-step load: the remote call supplies the points, then the local earned-points data is
        // taken as the base and given those points before the caller gets it; a failure at either
        // step is passed on with its code.
        mRemoteDataSource.getChartData(phone, new ChartCallback() {
            @Override
            public void onResponse(final ChartData chartData) {

                getEarnedPoints(new ChartCallback() {
                    @Override
                    public void onResponse(ChartData chartData2) {
                        chartData2.setPoints(chartData.getPoints());
                        callback.onResponse(chartData2);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        callback.onFailure(errorCode);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                callback.onFailure(errorCode);
            }
        });

    }

    @Override
    public void getLeaderBoard(@NonNull String phone, @NonNull final LeaderBoardCallback callback) {
        // The leaderboard is fetched remotely on each call and passed through unchanged.
        mRemoteDataSource.getLeaderBoard(phone, new LeaderBoardCallback() {
            @Override
            public void onResponse(LeaderBoard leaderBoard) {
                callback.onResponse(leaderBoard);
            }

            @Override
            public void onFailure(int errorCode) {
                callback.onFailure(errorCode);
            }
        });

    }

    @Override
    public void sendPrediction(final ItemBean3 item, String phone, int matchId, String result, final VoteCallbacks voteCallbacks) {

        // The number sent comes from the stored temp username. item and phone are not used,
        // and the item reported back is always null.
        final String msisdn = Preferences.getInstance().getTempUsername();
        mRemoteDataSource.sendPrediction(null, msisdn, matchId, result, new VoteCallbacks() {
            @Override
            public void voteSuccess(ItemBean3 item, String newScore,
                                    VoteResponseBean voteResponse) {
                voteCallbacks.voteSuccess(null, newScore, voteResponse);
            }

            @Override
            public void voteFailure(int code) {
                voteCallbacks.voteFailure(code);
            }
        });
    }

    @Override
    public void getHome(final boolean forceRefresh, String phone, @NonNull final GetHomeCallbacks callback) {
        // The server is used when a refresh is forced or nothing is cached yet; otherwise the
        // cached home data is returned at once, inside this call.
        if (forceRefresh || mCachedObjects == null || !mCachedObjects.containsKey(KEY_PAGE_ONE)) {
            Log.d(TAG, "getHome: from Server");

            mRemoteDataSource.getHome(forceRefresh, phone, new GetHomeCallbacks() {
                @Override
                public void onResponse(final HomeData homeData) {

                    // Preference and subscription sync runs before caching and before the caller
                    // sees the data, so later reads of Preferences already hold the new favourite
                    // and champion.
                    checkFavTeamChangeAndUpdate(homeData);
                    checkChampTeamChangeAndUpdate(homeData);

                    processLoadedData(homeData, KEY_PAGE_ONE);
                    callback.onResponse(homeData);
                }

                @Override
                public void onFailure(int errorCode) {
                    callback.onFailure(errorCode);
                }
            });
        } else {
            callback.onResponse((HomeData)
                    mCachedObjects.get(KEY_PAGE_ONE));
            Log.d(TAG, "getHome: fromCache");
        }
    }

    /**
     * Syncs the stored favourite team with the one in home data, comparing absolute values, so
     * stored -5 and new 5 change nothing; a new id of 0 is ignored. With no stored team, it
     * subscribes to the new tag ("7" in league mode, "w7" otherwise, for team 7) and stores the
     * id; otherwise it moves the subscription.
     */
    private void checkFavTeamChangeAndUpdate(HomeData homeData) {

        int favTeam = Preferences.getInstance().getFavTeam();
        int newFavTeam = homeData.getTournament().getFavTeam();

        if (newFavTeam != 0 && Math.abs(newFavTeam) != Math.abs(favTeam)) {
            if (favTeam == 0) {
                String tag = Preferences.getInstance().isLeagueMode() ? "" : "w";
                subScribe(tag + Math.abs(newFavTeam));
                updateFavTeam(newFavTeam);
            } else {
                updateFavTeamAndSubscription(favTeam, newFavTeam);
            }
        }
        // The favourite match, when the server sends one, is written to the database on every home
        // load, whether or not the team changed.
        if (homeData.getTournament().getFavMatch() != null)
            saveFavMatch(homeData.getTournament().getFavMatch());
    }

    /**
     * Same sync for the champion with "c" tags, both ids compared as absolute values and a new 0
     * ignored; e.g. stored 0 and new 4 subscribes to and adds tag "c4" and stores 4, while stored
     * 3 and new 4 swaps "c3" for "c4".
     */
    private void checkChampTeamChangeAndUpdate(HomeData response) {
        int champPreference = Math.abs(Preferences.getInstance().getChampTeam());
        int newChampId = Math.abs(response.getTournament().getChampion().getTeam());

        if (newChampId != 0 && champPreference != newChampId) {
            if (champPreference == 0) {
                AdpPushClient client = AdpPushClient.get();
                String tag = "c" + newChampId;
                Utils.subscribe(tag, client);
                Utils.addTag(tag, client);
                updateChampTeam(newChampId);
            } else
                updateChampTeamAndSubscription(champPreference, newChampId);
        }
    }

    /**
     * The single match is wrapped in a list for the database helper, which means Match is a kind
     * of MatchResultBean.
     */
    private void saveFavMatch(Match favMatch) {
        ArrayList<MatchResultBean> favMatches = new ArrayList<>();
        favMatches.add(favMatch);
        NavadApplication.getInstance().getDatabaseHelper().saveOrUpdateMatches(favMatches);
    }


    @Override
    public void getMessages(@NonNull final GetMessageCallback callback) {
        // Messages come only from the local source and are passed through unchanged.
        mLocalDataSource.getMessages(new GetMessageCallback() {
            @Override
            public void onResponse(List<Message> messages) {
                callback.onResponse(messages);
            }

            @Override
            public void onFailure(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }

    @Override
    public boolean deleteMessage(int messageId) {

        return mLocalDataSource.deleteMessage(messageId);
    }

    @Override
    public boolean updateReadState() {
        return mLocalDataSource.updateReadState();
    }

    @Override
    public void getNewMessagesCount(MessageCountCallback callback) {
        mLocalDataSource.getNewMessagesCount(callback);
    }

    @Override
    public void getLeagueTable(boolean forceUpdate, @NonNull final GetLeagueTableCallback callback) {
        // Same forced-or-missing rule as getHome: server results are cached, and cached ones are
        // returned directly.
        if (forceUpdate || mCachedObjects == null || !mCachedObjects.containsKey(KEY_LEAGUE_TABLE)) {

            mRemoteDataSource.getLeagueTable(forceUpdate, new GetLeagueTableCallback() {
                @Override
                public void getSuccess(LeagueTableResponseBean tableResponse) {

                    processLoadedData(tableResponse, KEY_LEAGUE_TABLE);
                    callback.getSuccess(tableResponse);
                }

                @Override
                public void getFailure(int errorCode) {
                    callback.getFailure(errorCode);
                }
            });
        } else {
            if (mCachedObjects != null && mCachedObjects.containsKey(KEY_LEAGUE_TABLE)) {

                callback.getSuccess((LeagueTableResponseBean) mCachedObjects.get(KEY_LEAGUE_TABLE));
            } else {

                mLocalDataSource.getLeagueTable(forceUpdate, new GetLeagueTableCallback() {
                    @Override
                    public void getSuccess(LeagueTableResponseBean tableResponse) {
                        callback.getSuccess(tableResponse);
                    }

                    @Override
                    public void getFailure(int errorCode) {
                        callback.getFailure(errorCode);
                    }
                });
            }
        }
    }

    @Override
    public void getFeedbacks(final String phone, final int matchId, final GetFeedbackCallback callback) {

        // The remote call is made from a new thread, not the caller's.
        Thread getFeedbacksTread = new Thread(new Runnable() {
            @Override
            public void run() {
                mRemoteDataSource.getFeedbacks(phone, matchId, callback);
            }
        });
        getFeedbacksTread.start();
    }

    @Override
    public void getMatch(int id, GetMatchCallback callback) {
        mLocalDataSource.getMatch(id, callback);
    }

    @Override
    public void getNextMatch(int id, GetMatchCallback callback) {
        mLocalDataSource.getNextMatch(id, callback);
    }

    @Override
    public void updateLocalMatch(int id, int pred1, int pred2) {
        mLocalDataSource.updateLocalMatch(id, pred1, pred2);
    }

    @Override
    public void getMatchStats(int matchId, final GetMatchStatsCallback callback) {

        // A fresh loader per call, run on the shared thread pool like MatchesLoader.
        MatchStatsLoader loader = new MatchStatsLoader(matchId, callback);
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Use for processing and caching data to get faster access next time
    private synchronized void processLoadedData(Object data, String key) {
        // Created lazily under the method's lock, so two threads storing at once cannot each
        // create a map and lose the other's entry.
        if (mCachedObjects == null) {
            mCachedObjects = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
        }
        // A second load under the same key replaces the earlier value.
        mCachedObjects.put(key, data);
    }

    @Override
    public void clearKey(String key) {
        // Before anything is cached there is nothing to remove, so the call does nothing.
        if (mCachedObjects != null) {
            mCachedObjects.remove(key);
        }
    }

    @Override
    public void setFavTeam(@NonNull final String phone, @NonNull final String teamId, @NonNull final SetFavTeamCallback callback) {
        checkNotNull(callback);
        mRemoteDataSource.setFavTeam(phone, teamId, new SetFavTeamCallback() {
            @Override
            public void onResponse(int code) {
                // Local state changes only after the server accepts the choice. teamId must be a
                // decimal integer or Integer.valueOf throws. Ids are compared and stored as
                // absolute values, so teamId "-7" with stored 7 leaves everything as it is.
                int newTeamId = Math.abs(Integer.valueOf(teamId));
                int currentTeamId = Math.abs(Preferences.getInstance().getFavTeam());

                // No stored favourite means a plain subscribe; a different one means the
                // subscription is swapped; the caller is told in every case.
                if (currentTeamId == 0) {
                    String tag = Preferences.getInstance().isLeagueMode() ? "" : "w";
                    subScribe(tag + String.valueOf(newTeamId));
                    updateFavTeam(newTeamId);
                } else if (currentTeamId != newTeamId) {
                    updateFavTeamAndSubscription(currentTeamId, newTeamId);
                }
                callback.onResponse(code);
            }

            @Override
            public void onFailure(int code) {
                callback.onFailure(code);
            }
        });
    }

    /**
     * Moves the push subscription from the old team's tag to the new one, with prefix "" in league
     * mode and "w" otherwise, e.g. 3 to 8 in league mode unsubscribes "3" and subscribes "8". The
     * preference is updated even when no push client exists.
     */
    private void updateFavTeamAndSubscription(int currentTeamId, int newTeamId) {
        AdpPushClient client = AdpPushClient.get();
        if (client != null) {
            String tag = Preferences.getInstance().isLeagueMode() ? "" : "w";
            Utils.unSubscribe(tag + String.valueOf(Math.abs(currentTeamId)), client);
            Utils.subscribe(tag + Math.abs(newTeamId), client);
        }
        updateFavTeam(newTeamId);
    }

    @Override
    public void setChampion(@NonNull final String msisdn, @NonNull final String teamId, @NonNull final SetChampionCallback callback) {
        checkNotNull(callback);
        mRemoteDataSource.setChampion(msisdn, teamId, new SetChampionCallback() {
            @Override
            public void onResponse(int code) {
                // Unlike setFavTeam, the stored champion is compared with its sign and the id is
                // stored as parsed; only the tags drop the sign.
                int newChampId = Integer.valueOf(teamId);
                int champTeam = Preferences.getInstance().getChampTeam();

                if (champTeam == 0) {
                    subScribe("c" + String.valueOf(newChampId));
                    Utils.addTag("c" + String.valueOf(newChampId), AdpPushClient.get());
                    updateChampTeam(newChampId);
                } else if (champTeam != newChampId) {
                    updateChampTeamAndSubscription(champTeam, newChampId);
                }

                callback.onResponse(code);
            }

            @Override
            public void onFailure(int code) {
                callback.onFailure(code);
            }
        });
    }

    /**
     * Swaps both the subscription and the tag from "c" plus the old id to "c" plus the new one,
     * e.g. 3 to 8 removes "c3" and adds "c8"; the preference is updated regardless of the push
     * client.
     */
    private void updateChampTeamAndSubscription(int oldId, int newId) {
        AdpPushClient client = AdpPushClient.get();
        if (client != null) {
            String oldTag = "c" + String.valueOf(Math.abs(oldId));
            Utils.unSubscribe(oldTag, client);
            Utils.removeTag(oldTag, client);

            Utils.subscribe("c" + Math.abs(newId), client);
            Utils.addTag("c" + Math.abs(newId), client);
        }
        updateChampTeam(newId);
    }

    /**
     * Subscribes only when a push client exists; otherwise nothing happens.
     */
    private void subScribe(String newTeamTag) {
        AdpPushClient client = AdpPushClient.get();
        if (client != null) {
            Utils.subscribe(newTeamTag, client);
        }
    }

    /**
     * Stores the id as given, sign included, then copies the flag and group of the database team
     * with the absolute id; if no team is found, the old flag and group remain.
     */
    private void updateFavTeam(int newTeamId) {
        Preferences.getInstance().setFavTeam(newTeamId);
        TeamResultBean resultData = NavadApplication.getInstance().getDatabaseHelper().getTeamById(Math.abs(newTeamId));
        if (resultData != null) {
            Preferences.getInstance().setFavTeamFlag(resultData.getFlag());
            Preferences.getInstance().setFavTeamGroup(resultData.getGrp());
        }
    }

    /**
     * As updateFavTeam, but the champion's flag and name are copied.
     */
    private void updateChampTeam(int newChampId) {
        Preferences.getInstance().setChampTeam(newChampId);
        TeamResultBean resultData = NavadApplication.getInstance().getDatabaseHelper().getTeamById(Math.abs(newChampId));
        if (resultData != null) {
            Preferences.getInstance().setChampTeamFlag(resultData.getFlag());
            Preferences.getInstance().setChampTeamName(resultData.getName());
        }
    }

    /**
     * Team matches, team data and earned points come only from the local source, uncached.
     */
    @Override
    public void getAllMatchesForTeam(String teamId, GetTeamMatchCallback callback) {
        mLocalDataSource.getAllMatchesForTeam(teamId, callback);
    }

    @Override
    public void getTeamData(String teamId, GetTeamDataCallback callback) {
        mLocalDataSource.getTeamData(teamId, callback);
    }

    @Override
    public void getEarnedPoints(ChartCallback callback) {
        mLocalDataSource.getEarnedPoints(callback);
    }
}

/*
 * Serves the main screen by forwarding each request to the injected DataRepository, usually on a
 * new Thread per call, so the caller returns at once and results come back through the callback it
 * passed in. Several calls add the temporary username stored in Preferences, read on the worker
 * thread when it runs. Match statistics take a longer path: loadMatchStatsById fetches the Match,
 * then loadMatchStats fetches its stats, merges them into that Match and hands both to the View
 * unless the View reports itself inactive. deleteMessage, updateMessagesReadState,
 * clearCacheForKey, loadMatchStats and getTeamList run on the caller's thread instead.
 */
package com.lorredex.navad.main;

import android.support.annotation.NonNull;

import com.lorredex.navad.callback.GetHomeCallbacks;
import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.callback.GetMessageCallback;
import com.lorredex.navad.callback.MessageCountCallback;
import com.lorredex.navad.callback.SetChampionCallback;
import com.lorredex.navad.callback.SetFavTeamCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchStatsResponseBean;

import javax.inject.Inject;

public final class MainPresenter implements MainContract.HomePresenter {

    public static final String KEY_PAGE_ONE = "home";
    private static final String TAG = "MainPresenter";
    private final DataRepository mDataRepository;
    private final MainContract.View mHomeView;

    /**
     * Both dependencies come from injection (see MainPresenter_Factory), and the View is held for
     * the presenter's whole life.
     */
    @Inject
    public MainPresenter(@NonNull DataRepository dataRepository, @NonNull MainContract.View homeView) {
        this.mDataRepository = dataRepository;
        this.mHomeView = homeView;
    }

    @Override
    public void getHome(final boolean getOnlyLive, final GetHomeCallbacks callback) {
        // Each call starts its own unpooled thread. The presenter does not move the callback to
        // another thread, so it runs wherever the repository invokes it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The username is read inside run(), so a value changed between the call and the
                // thread starting is the one that is sent.
                String tempUsername = Preferences.getInstance().getTempUsername();
                mDataRepository.getHome(getOnlyLive, tempUsername, callback);
            }
        }).start();
    }

    @Override
    public void getMessages(final GetMessageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getMessages(callback);
            }
        }).start();
    }

    /**
     * This runs synchronously on the caller's thread and returns the repository's answer
     * unchanged, as does updateMessagesReadState below.
     */
    @Override
    public boolean deleteMessage(int id) {
        return mDataRepository.deleteMessage(id);
    }

    @Override
    public boolean updateMessagesReadState() {
        return mDataRepository.updateReadState();
    }

    @Override
    public void getNewMessagesCount(final MessageCountCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getNewMessagesCount(callback);
            }
        }).start();
    }

    @Override
    public void getNextMatch(final int teamId, final DataSource.GetMatchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getNextMatch(teamId, callback);
            }
        }).start();
    }

    @Override
    public void getAllMatchesForTeam(final String teamId, final DataSource.GetTeamMatchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getAllMatchesForTeam(teamId, callback);
            }
        }).start();
    }

    @Override
    public void getTeamData(final String teamId, final DataSource.GetTeamDataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getTeamData(teamId, callback);
            }
        }).start();
    }

    @Override
    public void getVotting(final String username, final DataSource.GetVoteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getVotting(username, callback);
            }
        }).start();
    }

    @Override
    public void getVoteHistory(final String username, final DataSource.GetResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getVoteHistory(username, callback);
            }
        }).start();
    }

    @Override
    public void getWinners(final DataSource.GetWinnersCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getWinners(callback);
            }
        }).start();
    }

    @Override
    public void getWeeks(final int week, final DataSource.WeeksCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike getVotting or getChartData, the caller does not choose the user here; the
                // stored temporary username always goes first, before the week.
                mDataRepository.getWeeks(Preferences.getInstance().getTempUsername() , week, callback);
            }
        }).start();
    }

    @Override
    public void getChartData(final String username, final DataSource.ChartCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getChartData(username, callback);
            }
        }).start();
    }

    @Override
    public void getLeaderBoard(final DataSource.LeaderBoardCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tempUsername = Preferences.getInstance().getTempUsername();
                mDataRepository.getLeaderBoard(tempUsername , callback);
            }
        }).start();
    }

    @Override
    public void clearCacheForKey(String key) {
        // This is synchronous, so the entry is cleared before the method returns.
        mDataRepository.clearKey(key);
    }


    /**
     * Two steps: the worker thread fetches the Match by id, and the success callback passes it to
     * loadMatchStats, which then runs on whatever thread the repository delivers that callback on.
     */
    @Override
    public void loadMatchStatsById(final int matchId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getMatch(matchId, new DataSource.GetMatchCallback() {
                    @Override
                    public void onSuccess(Match match, LastResults lastResult) {
                        loadMatchStats(match);
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
            }
        }).start();
    }

    @Override
    public void getMatch(final int id, final DataSource.GetMatchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getMatch(id, callback);
            }
        }).start();
    }

    /**
     * No thread is started here, so the repository call runs on the caller's thread. The match
     * must be non-null because its id is read at once.
     */
    @Override
    public void loadMatchStats(final Match match) {
        mDataRepository.getMatchStats(match.getId(), new GetMatchStatsCallback() {
            @Override
            public void getStatsSuccess(MatchStatsResponseBean response, Match matchResult, LastResults lastResults) {
                // The inactive check comes first, so neither the match nor the View is touched
                // once the screen has gone.
                if (mHomeView.isInActive()) {
                    return;
                }

                // The fetched stats are copied onto the caller's Match, so the View receives the
                // same instance it may already hold, now carrying the new stats.
                match.setStats(matchResult.getStats());
                mHomeView.showMatchStats(response, match, lastResults);

            }

            @Override
            public void getStatsFailure(int errorCode) {
                // Failures follow the same rule: the error code reaches showError only while the
                // View is active.
                if (mHomeView.isInActive()) {
                    return;
                }
                mHomeView.showError(errorCode);

            }
        });

    }

    @Override
    public void register(final BasicUser user, final DataSource.RegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.register(user,callback);
            }
        }).start();
    }

    @Override
    public void getUserInfo(final DataSource.RegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tempUsername = Preferences.getInstance().getTempUsername();
                mDataRepository.getUserInfo(tempUsername,callback);
            }
        }).start();
    }

    /**
     * Progress is turned on before the request, and the request runs on the caller's thread.
     * Nothing in this class turns the progress off again.
     */
    @Override
    public void getTeamList(@NonNull final DataSource.GetTeamsCallback callback) {
        mHomeView.showProgress(true);

        mDataRepository.getTeams(callback);
    }

    @Override
    public void setFavTeam(@NonNull final String teamId, @NonNull final SetFavTeamCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both setFavTeam and setChampTeam pair the chosen team id with the stored
                // temporary username, read on the worker thread.
                String tempUsername = Preferences.getInstance().getTempUsername();
                mDataRepository.setFavTeam(tempUsername, teamId, callback);
            }
        }).start();
    }

    @Override
    public void setChampTeam(@NonNull final String teamId, @NonNull final SetChampionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tempUsername = Preferences.getInstance().getTempUsername();
                mDataRepository.setChampion(tempUsername, teamId, callback);
            }
        }).start();
    }

}

/*
 * Loads the user's matches through the repository and hands them to the view and to an optional
 * caller callback; match-stats requests pass straight through to the repository. The repository
 * and view are injected once and used for every call.
 */
package com.lorredex.navad.league;

import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.Match;

import java.util.List;

import javax.inject.Inject;

public class LeaguePresenter implements LeagueContract.LeaguePresenter {

    private final DataRepository mDataRepository;

    private final LeagueContract.View leagueView;

    @Inject
    LeaguePresenter(DataRepository dataRepository, LeagueContract.View leagueView) {
        mDataRepository = dataRepository;
        this.leagueView = leagueView;
    }

    @Override
    public void loadMatches(boolean forceUpdate, DataSource.GetMatchesCallback callBack) {
        // The stored temporary username goes with every request, so the repository loads matches
        // for that name.
        String tempUsername = Preferences.getInstance().getTempUsername();
        mDataRepository.getAllMatches(forceUpdate, tempUsername, new DataSource.GetMatchesCallback() {
            @Override
            public void onSuccess(List<Match> matches) {
                // A result that arrives after the view became inactive is dropped, and the
                // caller's callback is not called either.
                if (leagueView.isInActive()) return;
                if(matches != null && matches.size() > 0) {
                    leagueView.showPreLoader(false);
                    leagueView.showMatches(matches);
                    if (callBack != null) {
                        callBack.onSuccess(matches);
                    }
                } else {
                    // A null or empty list only hides the preloader: the view gets no list and the
                    // caller's onSuccess is never called.
                    leagueView.showPreLoader(false);
                }
            }

            @Override
            public void onError(int errorResourceId) {
                if (leagueView.isInActive()) return;
                leagueView.showPreLoader(false);
                leagueView.showLoadingError(errorResourceId);
                if (callBack != null) {
                    callBack.onError(errorResourceId);
                }
            }
        });
    }



    @Override
    public void loadMatchStats(Match match, GetMatchStatsCallback callback) {
        // The callback is passed through unchanged, so unlike loadMatches there is no
        // inactive-view check here.
        mDataRepository.getMatchStats(match.getId(), callback);
    }
}

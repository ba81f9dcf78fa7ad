/*
 * Mediates between a prediction screen's view and the data repository. It forwards a user's
 * prediction along with the stored temporary username. It fetches a match with its last results
 * and hands them to the view, and it writes updated prediction counts for a match on a background
 * thread. Both collaborators come in through the constructor and are never replaced.
 */
package com.lorredex.navad.league.prediction;

import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;

import javax.inject.Inject;

public class PredictionPresenter implements PredictionContract.PredictionPresenter {

    private final DataRepository mDataRepository;

    private final PredictionContract.View predictionView;

    @Inject
    public PredictionPresenter(DataRepository dataRepository, PredictionContract.View view) {
        mDataRepository = dataRepository;
        predictionView = view;
    }

    @Override
    public void sendPrediction(final int matchId, String prediction, VoteCallbacks callback) {
        // The preloader is turned on before the request is sent, and nothing in this method turns
        // it off.
        predictionView.showPreLoader(true);
        String username = Preferences.getInstance().getTempUsername();
        mDataRepository.sendPrediction(null, username, matchId, prediction, callback);
    }

    @Override
    public void loadMatchStats(int matchId) {
        mDataRepository.getMatch(matchId, new DataSource.GetMatchCallback() {

            @Override
            public void onSuccess(Match match, LastResults lastResults) {
                // Results that arrive after the view has gone inactive are dropped so nothing is
                // drawn on it. The error path below does the same.
                if (predictionView.isInActive()) {
                    return;
                }
                predictionView.showMatchStats(match, lastResults);
            }

            @Override
            public void onError(int errorCode) {
                if (predictionView.isInActive()) {
                    return;
                }
                predictionView.showLoadingError(errorCode);
            }
        });
    }

    @Override
    public void updateLocalMatch(final int matchId, final int team1PredictionCount, final int team2PredictionCount) {
        // The repository write runs on a new thread, so this call returns at once and gives no
        // signal when the write finishes or fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.updateLocalMatch(matchId, team1PredictionCount, team2PredictionCount);
            }
        }).start();
    }
}

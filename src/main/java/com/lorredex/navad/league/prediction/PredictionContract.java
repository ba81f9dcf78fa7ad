/*
 * Pairs a presenter that loads match stats, stores a prediction locally and sends it with vote
 * callbacks, with a view that shows stats, errors and a preloader and reports whether it is
 * inactive.
 */
package com.lorredex.navad.league.prediction;

import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;

public interface PredictionContract {
    interface PredictionPresenter {

        void loadMatchStats(int matchId);

        void updateLocalMatch(int matchId, int predVal1, int predVal2);

        /**
         * prediction is the two-digit score sent with the vote, team 1's digit first.
         */
        void sendPrediction(int matchId, String prediction, VoteCallbacks callbacks);


    }

    interface View {

        void showMatchStats(Match match, LastResults lastResults);

        void showLoadingError(int errorMessage);

        void showPreLoader(boolean show);

        boolean isInActive();

    }
}

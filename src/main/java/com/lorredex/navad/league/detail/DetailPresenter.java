/*
 * Drives the detail screen by asking DataRepository for match stats, league standings or feedback
 * and pushing the outcome into the view. Each of these loaders first shows the preloader and
 * clears the views. In its callback it returns silently if the view reports itself inactive;
 * otherwise it hides the preloader and passes on the data or the failure code. getMatch differs:
 * it runs the repository lookup on a new thread and hands the caller's callback straight through.
 */
package com.lorredex.navad.league.detail;

import com.lorredex.navad.callback.GetFeedbackCallback;
import com.lorredex.navad.callback.GetLeagueTableCallback;
import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchFeedback;
import com.lorredex.navad.data.model.MatchStatsResponseBean;

import javax.inject.Inject;

/**
 * Shares its simple name with DetailContract.DetailPresenter, the interface it implements.
 */
public class DetailPresenter implements DetailContract.DetailPresenter {

    private static final String TAG = DetailPresenter.class.getSimpleName();
    private final DataRepository mDataRepository;
    private final DetailContract.View detailView;

    @Inject
    DetailPresenter(DataRepository dataRepository, DetailContract.View detailView) {
        mDataRepository = dataRepository;
        this.detailView = detailView;
    }

    @Override
    public void loadMatchStats(final Match match) {
        detailView.showPreLoader(true);
        detailView.removeViews();
        // Only the id goes to the repository; the passed-in match object is kept for the success
        // callback.
        mDataRepository.getMatchStats(match.getId(), new GetMatchStatsCallback() {
            @Override
            public void getStatsSuccess(MatchStatsResponseBean matchStatsResponseBean, Match loadedMatch, LastResults lastResults) {
                if (detailView.isInActive())
                    return;

                // Copy the freshly loaded stats onto the match being shown
                match.setStats(loadedMatch.getStats());
                detailView.showPreLoader(false);
                // Passes the caller's match, now holding the fresh stats, rather than loadedMatch,
                // so the view keeps working with the same object it asked about.
                detailView.updateUI(matchStatsResponseBean, match, lastResults);
            }

            @Override
            public void getStatsFailure(int code) {
                if (detailView.isInActive())
                    return;
                detailView.showPreLoader(false);
                detailView.showLoadingError(code);
            }
        });
    }


    @Override
    public void getMatch(final int id, final DataSource.GetMatchCallback callback) {
        detailView.removeViews();
        // The repository call runs on a fresh thread so it does not block the caller. The callback
        // is handed over as is, with no inactive check or preloader handling.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDataRepository.getMatch(id, callback);
            }
        }).start();
    }

    @Override
    public void getStanding() {
        detailView.showPreLoader(true);
        detailView.removeViews();
        mDataRepository.getLeagueTable(true, new GetLeagueTableCallback() {
            @Override
            public void getSuccess(LeagueTableResponseBean leagueTableResponseBean) {
                if (detailView.isInActive())
                    return;
                detailView.showPreLoader(false);
                detailView.updateStandingTables(leagueTableResponseBean);
            }

            @Override
            public void getFailure(int code) {
                if (detailView.isInActive())
                    return;
                detailView.showPreLoader(false);
                detailView.showLoadingError(code);
            }
        });
    }

    @Override
    public void getFeedbacks(int id) {
        detailView.showPreLoader(true);
        detailView.removeViews();
        // Feedback is looked up by the temporary username stored in Preferences together with the
        // match id.
        String tempUsername = Preferences.getInstance().getTempUsername();

        mDataRepository.getFeedbacks(tempUsername, id, new GetFeedbackCallback() {
            @Override
            public void onResponse(MatchFeedback matchFeedback) {
                if (detailView.isInActive())
                    return;
                detailView.showPreLoader(false);
                detailView.updateFeedbacks(matchFeedback);
            }

            @Override
            public void onFailure(int code) {
                if (detailView.isInActive())
                    return;
                detailView.showPreLoader(false);
                detailView.showLoadingError(code);
            }
        });

    }
}

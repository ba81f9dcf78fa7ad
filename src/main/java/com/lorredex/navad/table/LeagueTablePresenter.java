/*
 * Loads the league table for the contract's view. It shows a loader, asks DataRepository for the
 * table and, when the callback arrives, hides the loader and passes on either the data or the
 * status code. Both callbacks first ask isInActive and return early if the view is gone.
 */
package com.lorredex.navad.table;

import com.lorredex.navad.callback.GetLeagueTableCallback;
import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.model.LeagueTableResponseBean;

import javax.inject.Inject;

public class LeagueTablePresenter implements LeagueTableContract.LeagueTablePresenter{


    private LeagueTableContract.View mView;

    private DataRepository mDataRepository;

    @Inject
    public LeagueTablePresenter(DataRepository dataRepository, LeagueTableContract.View view) {
        mDataRepository = dataRepository;
        mView = view;
    }

    @Override
    public void loadData(boolean forceRefresh) {

        mView.showPreLoader(true);

        // When the view is inactive the early return skips showPreLoader(false) as well, so the
        // loader is left as it was.
        mDataRepository.getLeagueTable(forceRefresh,new GetLeagueTableCallback(){

            @Override
            public void getSuccess(LeagueTableResponseBean dataResponse) {

                if(mView.isInActive()){
                    return;
                }

                mView.showPreLoader(false);
                mView.showData(dataResponse);
            }

            @Override
            public void getFailure(int statusCode) {

                // Same guard on failure; statusCode is passed on to showError.
                if(mView.isInActive()){
                    return;
                }

                mView.showPreLoader(false);
                mView.showError(statusCode);
            }
        });

    }
}

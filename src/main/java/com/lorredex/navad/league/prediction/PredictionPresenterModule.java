/*
 * Holds the single view instance given at construction and hands it out wherever a prediction view
 * dependency is requested.
 */
package com.lorredex.navad.league.prediction;

import dagger.Module;
import dagger.Provides;

@Module
public class PredictionPresenterModule {

    private final PredictionContract.View mView;

    public PredictionPresenterModule(PredictionContract.View view) {
        mView = view;
    }

    @Provides
    PredictionContract.View providePredictionContractView(){
        return mView;
    }
}

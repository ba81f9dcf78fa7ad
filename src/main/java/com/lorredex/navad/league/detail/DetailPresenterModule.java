/*
 * Holds the view given at construction and returns that same instance whenever the component needs
 * a DetailContract.View.
 */
package com.lorredex.navad.league.detail;

import dagger.Provides;

@dagger.Module
public class DetailPresenterModule {

    private final DetailContract.View mView;

    public DetailPresenterModule(DetailContract.View mView) {
        this.mView = mView;
    }

    @Provides
    DetailContract.View provideDetailContractView() {
        return mView;
    }
}

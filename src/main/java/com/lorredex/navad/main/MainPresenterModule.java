package com.lorredex.navad.main;

import dagger.Provides;

/**
 * Hands the view given at construction to the graph as MainContract.View.
 */
@dagger.Module
public class MainPresenterModule {

    private final MainContract.View mView;

    public MainPresenterModule(MainContract.View mView) {
        this.mView = mView;
    }

    @Provides
    MainContract.View provideHomeContractView() {
        return mView;
    }
}

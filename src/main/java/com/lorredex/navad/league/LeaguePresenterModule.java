package com.lorredex.navad.league;

import dagger.Provides;

/**
 * This is a Dagger module. We use this to pass in the View dependency to the
 * {@link LeaguePresenter}.
 */
@dagger.Module
public class LeaguePresenterModule {

    private final LeagueContract.View mView;

    /**
     * Holds the view so the component can inject it into LeaguePresenter; it must be non-null.
     */
    public LeaguePresenterModule(LeagueContract.View view) {
        mView = view;
    }

    @Provides
    LeagueContract.View provideLeagueContractView() {
        return mView;
    }
}

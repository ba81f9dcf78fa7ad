/*
 * Dagger module that holds the view passed at construction and provides that same instance
 * whenever one is requested.
 */
package com.lorredex.navad.table;

import dagger.Module;
import dagger.Provides;

@Module
public class LeagueTablePresenterModule {

    private final LeagueTableContract.View mView;

    public LeagueTablePresenterModule(LeagueTableContract.View view) {
        mView = view;
    }

    @Provides
    LeagueTableContract.View provideLeagueTableContractView(){
        return mView;
    }
}

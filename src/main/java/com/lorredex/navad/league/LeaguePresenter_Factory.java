/*
 * Dagger factory that builds a LeaguePresenter from two providers, one for the repository and one
 * for the view. Each get() asks both providers and constructs a new presenter, so any reuse has to
 * come from whatever wraps this factory. create() does the same as the constructor.
 */
package com.lorredex.navad.league;

import com.lorredex.navad.data.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LeaguePresenter_Factory implements Factory<LeaguePresenter> {
  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<LeagueContract.View> leagueViewProvider;

  public LeaguePresenter_Factory(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<LeagueContract.View> leagueViewProvider) {  
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.leagueViewProvider = leagueViewProvider;
  }

  @Override
  public LeaguePresenter get() {  
    // The arguments are in the order the presenter's constructor expects: repository first, then
    // view.
    return new LeaguePresenter(dataRepositoryProvider.get(), leagueViewProvider.get());
  }

  public static Factory<LeaguePresenter> create(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<LeagueContract.View> leagueViewProvider) {  
    return new LeaguePresenter_Factory(dataRepositoryProvider, leagueViewProvider);
  }
}

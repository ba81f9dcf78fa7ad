/*
 * Dagger factory that supplies the view held by a LeaguePresenterModule. Each get() asks the
 * module again and throws a NullPointerException with the given message if the module returns
 * null, so a module built with a null view fails when injected.
 */
package com.lorredex.navad.league;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LeaguePresenterModule_ProvideLeagueContractViewFactory
    implements Factory<LeagueContract.View> {
  private final LeaguePresenterModule module;

  public LeaguePresenterModule_ProvideLeagueContractViewFactory(
      LeaguePresenterModule module) {
    this.module = module;
  }

  @Override public LeagueContract.View get() {  
    return Preconditions.checkNotNull(
        module.provideLeagueContractView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LeagueContract.View> create(LeaguePresenterModule module) {  
    return new LeaguePresenterModule_ProvideLeagueContractViewFactory(module);
  }
}

/*
 * Provider for the league table view that asks the module on every get(). It wraps the result in
 * Preconditions.checkNotNull, which throws if the module returns null.
 */
package com.lorredex.navad.table;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LeagueTablePresenterModule_ProvideLeagueTableContractViewFactory
    implements Factory<LeagueTableContract.View> {
  private final LeagueTablePresenterModule module;

  public LeagueTablePresenterModule_ProvideLeagueTableContractViewFactory(
      LeagueTablePresenterModule module) {
    this.module = module;
  }

  @Override
  public LeagueTableContract.View get() {
    return Preconditions.checkNotNull(
        module.provideLeagueTableContractView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LeagueTableContract.View> create(LeagueTablePresenterModule module) {
    return new LeagueTablePresenterModule_ProvideLeagueTableContractViewFactory(module);
  }
}

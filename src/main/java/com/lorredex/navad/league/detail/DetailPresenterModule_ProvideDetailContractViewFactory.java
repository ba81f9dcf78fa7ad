/*
 * Wraps a DetailPresenterModule so that its view can be requested as a Factory; each get() calls
 * the module's provide method again.
 */
package com.lorredex.navad.league.detail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DetailPresenterModule_ProvideDetailContractViewFactory
    implements Factory<DetailContract.View> {
  private final DetailPresenterModule module;

  public DetailPresenterModule_ProvideDetailContractViewFactory(DetailPresenterModule module) {
    this.module = module;
  }

  @Override
  public DetailContract.View get() {
    DetailContract.View provided = module.provideDetailContractView();
    // A null view from the module fails here with a NullPointerException instead of reaching the
    // presenter.
    return Preconditions.checkNotNull(
        provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DetailContract.View> create(DetailPresenterModule module) {
    return new DetailPresenterModule_ProvideDetailContractViewFactory(module);
  }
}

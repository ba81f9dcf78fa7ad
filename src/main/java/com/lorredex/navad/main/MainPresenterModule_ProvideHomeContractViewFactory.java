/*
 * Supplies MainContract.View by asking the MainPresenterModule it was built with.
 */
package com.lorredex.navad.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainPresenterModule_ProvideHomeContractViewFactory
    implements Factory<MainContract.View> {
  private final MainPresenterModule module;

  public MainPresenterModule_ProvideHomeContractViewFactory(MainPresenterModule module) {
    this.module = module;
  }

  /**
   * Calls the module on every get(). A null view from the module throws NullPointerException here.
   */
  @Override
  public MainContract.View get() {
    MainContract.View provided = module.provideHomeContractView();
    return Preconditions.checkNotNull(
        provided, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainContract.View> create(MainPresenterModule module) {
    // Each call wraps the same module in a new factory. Nothing is cached, and every get() asks
    // the module again.
    return new MainPresenterModule_ProvideHomeContractViewFactory(module);
  }
}

/*
 * Builds RegisterPresenter for dependency injection. Each get() pulls a repository and a view from
 * the two providers and constructs a new presenter, so any sharing or scoping comes from the
 * providers and callers, not this factory; create wraps the constructor.
 */
package com.lorredex.navad.register;

import com.lorredex.navad.data.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterPresenter_Factory implements Factory<RegisterPresenter> {
  private final Provider<DataRepository> dataRepositoryProvider;
  private final Provider<RegisterContract.View> registerViewProvider;

  public RegisterPresenter_Factory(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<RegisterContract.View> registerViewProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.registerViewProvider = registerViewProvider;
  }

  @Override
  public RegisterPresenter get() {
    return new RegisterPresenter(
        dataRepositoryProvider.get(), registerViewProvider.get());
  }

  public static Factory<RegisterPresenter> create(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<RegisterContract.View> registerViewProvider) {
    return new RegisterPresenter_Factory(dataRepositoryProvider, registerViewProvider);
  }
}

/*
 * Builds a DetailPresenter from a repository provider and a view provider, drawing a fresh value
 * from each on every get(), so each call yields a new presenter.
 */
package com.lorredex.navad.league.detail;

import com.lorredex.navad.data.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailPresenter_Factory implements Factory<DetailPresenter> {
  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<DetailContract.View> detailViewProvider;

  public DetailPresenter_Factory(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<DetailContract.View> detailViewProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.detailViewProvider = detailViewProvider;
  }

  @Override
  public DetailPresenter get() {
    DetailPresenter instance =
        new DetailPresenter(dataRepositoryProvider.get(), detailViewProvider.get());
    return instance;
  }

  public static Factory<DetailPresenter> create(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<DetailContract.View> detailViewProvider) {
    return new DetailPresenter_Factory(dataRepositoryProvider, detailViewProvider);
  }
}

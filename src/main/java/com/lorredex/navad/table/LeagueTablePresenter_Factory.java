/*
 * Presenter factory that pulls a repository and a view from its two providers on every get(). It
 * passes them to the presenter's constructor, so each call yields a new LeagueTablePresenter.
 */
package com.lorredex.navad.table;

import com.lorredex.navad.data.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LeagueTablePresenter_Factory implements Factory<LeagueTablePresenter> {
  private final Provider<DataRepository> mDataRepositoryProvider;
  private final Provider<LeagueTableContract.View> mViewProvider;

  public LeagueTablePresenter_Factory(
      Provider<DataRepository> mDataRepositoryProvider,
      Provider<LeagueTableContract.View> mViewProvider) {
    this.mDataRepositoryProvider = mDataRepositoryProvider;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public LeagueTablePresenter get() {
    return new LeagueTablePresenter(mDataRepositoryProvider.get(), mViewProvider.get());
  }

  public static Factory<LeagueTablePresenter> create(
      Provider<DataRepository> mDataRepositoryProvider,
      Provider<LeagueTableContract.View> mViewProvider) {
    return new LeagueTablePresenter_Factory(mDataRepositoryProvider, mViewProvider);
  }
}

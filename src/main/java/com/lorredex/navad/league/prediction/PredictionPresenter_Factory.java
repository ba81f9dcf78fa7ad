/*
 * Builds a new prediction presenter on every get call, pulling the repository and the view from
 * their providers at that moment.
 */
package com.lorredex.navad.league.prediction;

import com.lorredex.navad.data.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PredictionPresenter_Factory implements Factory<PredictionPresenter> {
  private final Provider<DataRepository> dataRepositoryProvider;
  private final Provider<PredictionContract.View> predictionViewProvider;

  public PredictionPresenter_Factory(Provider<DataRepository> dataRepositoryProvider,
      Provider<PredictionContract.View> predictionViewProvider) {
      this.dataRepositoryProvider = dataRepositoryProvider;
      this.predictionViewProvider = predictionViewProvider;
    }

  @Override
  public PredictionPresenter get() {
    // Each call yields a distinct presenter. Whether the repository or view is shared depends on
    // what those providers return.
    return new PredictionPresenter(
        dataRepositoryProvider.get(), predictionViewProvider.get());
        }

  /**
   * Static shortcut that does the same as the constructor.
   */
  public static Factory<PredictionPresenter> create(Provider<DataRepository> dataRepositoryProvider,
      Provider<PredictionContract.View> predictionViewProvider) {
    return new PredictionPresenter_Factory(dataRepositoryProvider, predictionViewProvider);
  }
}

/*
 * Supplies the prediction view by asking the module each time get is called, and rejects a null
 * result.
 */
package com.lorredex.navad.league.prediction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PredictionPresenterModule_ProvidePredictionContractViewFactory implements Factory<PredictionContract.View> {
  private final PredictionPresenterModule module;

  public PredictionPresenterModule_ProvidePredictionContractViewFactory(PredictionPresenterModule module) {
    this.module = module;
  }

  @Override
  public PredictionContract.View get() {
    // A module that returns null here makes get throw a NullPointerException with this message
    // instead of passing null on.
    return Preconditions.checkNotNull(
        module.providePredictionContractView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PredictionContract.View> create(PredictionPresenterModule module) {
    return new PredictionPresenterModule_ProvidePredictionContractViewFactory(module);
  }
}

/*
 * Assembles a PredictionPresenter for the prediction screen from a PredictionPresenterModule,
 * which supplies the view, and a DataRepositoryComponent, which supplies the repository. The
 * Builder needs both parts, initialize chains three providers, and getPredictionPresenter pulls a
 * presenter through them.
 */
package com.lorredex.navad.league.prediction;

import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataRepositoryComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPredictionFragmentComponent implements PredictionFragmentComponent {
  private Provider<PredictionPresenter> predictionPresenterProvider;

  private Provider<PredictionContract.View> providePredictionContractViewProvider;

  private Provider<DataRepository> getDataRepositoryProvider;

  private DaggerPredictionFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Looks the repository up from the dependency component on each get(). A null result throws
    // NullPointerException.
    this.getDataRepositoryProvider = new Factory<DataRepository>() {
      private final DataRepositoryComponent dataRepositoryComponent =
          builder.dataRepositoryComponent;

      @Override
      public DataRepository get() {
        DataRepository provided =
            Preconditions.checkNotNull(
                dataRepositoryComponent.getDataRepository(),
                "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.providePredictionContractViewProvider =
        PredictionPresenterModule_ProvidePredictionContractViewFactory.create(
            builder.predictionPresenterModule);

    // This must follow the two assignments above, since create() captures the provider fields at
    // this moment.
    this.predictionPresenterProvider =
        PredictionPresenter_Factory.create(
            getDataRepositoryProvider, providePredictionContractViewProvider);
  }

  @Override
  public PredictionPresenter getPredictionPresenter() {
    return predictionPresenterProvider.get();
  }

  public static final class Builder {
    private PredictionPresenterModule predictionPresenterModule;

    private DataRepositoryComponent dataRepositoryComponent;

    private Builder() {}

    /**
     * Both parts are required. Since the setters reject null, these checks fire only when a setter
     * was never called.
     */
    public PredictionFragmentComponent build() {
      if (predictionPresenterModule == null) {
        throw new IllegalStateException(
            PredictionPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (dataRepositoryComponent == null) {
        throw new IllegalStateException(
            DataRepositoryComponent.class.getCanonicalName() + " must be set");
      }

      return new DaggerPredictionFragmentComponent(this);
    }

    /**
     * Rejects null immediately with NullPointerException, so a missing module surfaces at the call
     * that passed it.
     */
    public Builder predictionPresenterModule(PredictionPresenterModule predictionPresenterModule) {
      this.predictionPresenterModule = Preconditions.checkNotNull(predictionPresenterModule);
      return this;
    }

    /**
     * Same null rejection. The component is read later by the repository provider, not at build
     * time.
     */
    public Builder dataRepositoryComponent(DataRepositoryComponent dataRepositoryComponent) {
      this.dataRepositoryComponent = Preconditions.checkNotNull(dataRepositoryComponent);
      return this;
    }
  }
}

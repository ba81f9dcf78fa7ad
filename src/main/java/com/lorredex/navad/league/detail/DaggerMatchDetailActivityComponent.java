/*
 * Assembles a DetailPresenter for the match detail screen from a DetailPresenterModule, which
 * supplies the view, and a DataRepositoryComponent, which supplies the repository. The Builder
 * needs both before build() will succeed. initialize then chains three providers, and
 * getDetailPresenter pulls a presenter through them.
 */
package com.lorredex.navad.league.detail;

import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataRepositoryComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMatchDetailActivityComponent implements MatchDetailActivityComponent {
  private Provider<DetailPresenter> detailPresenterProvider;

  private Provider<DetailContract.View> provideDetailContractViewProvider;

  private Provider<DataRepository> getDataRepositoryProvider;

  private DaggerMatchDetailActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Asks the dependency component for the repository on every get(), not once at build time. A
    // null result throws NullPointerException with the message below.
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

    this.provideDetailContractViewProvider =
        DetailPresenterModule_ProvideDetailContractViewFactory.create(
            builder.detailPresenterModule);

    // This comes last because create() captures the two provider fields as they are at this
    // moment; assigned earlier, it would capture nulls.
    this.detailPresenterProvider =
        DetailPresenter_Factory.create(
            getDataRepositoryProvider, provideDetailContractViewProvider);
  }

  @Override
  public DetailPresenter getDetailPresenter() {
    // Nothing above caches the result, so each call constructs a new DetailPresenter.
    return detailPresenterProvider.get();
  }

  public static final class Builder {
    private DetailPresenterModule detailPresenterModule;

    private DataRepositoryComponent dataRepositoryComponent;

    private Builder() {}

    /**
     * The setters already reject null, so these checks only catch a module or component that was
     * never set.
     */
    public MatchDetailActivityComponent build() {
      if (detailPresenterModule == null) {
        throw new IllegalStateException(
            DetailPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (dataRepositoryComponent == null) {
        throw new IllegalStateException(
            DataRepositoryComponent.class.getCanonicalName() + " must be set");
      }

      return new DaggerMatchDetailActivityComponent(this);
    }

    public Builder detailPresenterModule(DetailPresenterModule detailPresenterModule) {
      this.detailPresenterModule = Preconditions.checkNotNull(detailPresenterModule);
      return this;
    }

    public Builder dataRepositoryComponent(DataRepositoryComponent dataRepositoryComponent) {
      this.dataRepositoryComponent = Preconditions.checkNotNull(dataRepositoryComponent);
      return this;
    }
  }
}

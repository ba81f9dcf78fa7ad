/*
 * Assembles the main screen's presenter from two inputs set on a builder: a main presenter module,
 * which supplies the view, and a data repository component, which supplies the repository. The
 * builder must receive both before build, which throws otherwise. Build then wires three providers
 * once, and each getMainPresenter call asks the presenter provider for a presenter.
 */
package com.lorredex.navad.main;

import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataRepositoryComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMainActivityComponent implements MainActivityComponent {
  private Provider<DataRepository> getDataRepositoryProvider;
  private Provider<MainContract.View> provideHomeContractViewProvider;
  private Provider<MainPresenter> mainPresenterProvider;

  private DaggerMainActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Wraps the repository component so that each get asks it for the repository and throws if it
    // returns null.
    this.getDataRepositoryProvider = new Factory<DataRepository>() {
      private final DataRepositoryComponent dataRepositoryComponent = builder.dataRepositoryComponent;

      @Override
      public DataRepository get() {
        return Preconditions.checkNotNull(
            dataRepositoryComponent.getDataRepository(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.provideHomeContractViewProvider = MainPresenterModule_ProvideHomeContractViewFactory
        .create(builder.mainPresenterModule);
    // Order matters here: both providers above must be assigned before they are handed to the
    // presenter factory, or it would hold nulls.
    this.mainPresenterProvider = MainPresenter_Factory.create(
        getDataRepositoryProvider, provideHomeContractViewProvider);
  }

  @Override
  public MainPresenter getMainPresenter() {
    return mainPresenterProvider.get();
  }

  public static final class Builder {
    private MainPresenterModule mainPresenterModule;
    private DataRepositoryComponent dataRepositoryComponent;

    private Builder() {
    }

    public MainActivityComponent build() {
      // The checks run in this order, so when both inputs are missing the error names the module.
      if (mainPresenterModule == null) {
        throw new IllegalStateException(MainPresenterModule.class.getCanonicalName()
            + " must be set");
      }
      if (dataRepositoryComponent == null) {
        throw new IllegalStateException(DataRepositoryComponent.class.getCanonicalName()
            + " must be set");
      }
      return new DaggerMainActivityComponent(this);
    }

    public Builder mainPresenterModule(MainPresenterModule mainPresenterModule) {
      // Passing null throws at once rather than at build.
      this.mainPresenterModule = Preconditions.checkNotNull(mainPresenterModule);
      return this;
    }

    public Builder dataRepositoryComponent(DataRepositoryComponent dataRepositoryComponent) {
      this.dataRepositoryComponent = Preconditions.checkNotNull(dataRepositoryComponent);
      return this;
    }
  }
}

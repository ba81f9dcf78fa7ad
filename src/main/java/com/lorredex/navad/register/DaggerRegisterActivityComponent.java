/*
 * Builds a RegisterPresenter from two inputs given to the Builder. The repository component
 * supplies DataRepository, and RegisterPresenterModule supplies the view. initialize() wires the
 * providers once. Each getRegisterPresenter() call asks the presenter factory again, and this
 * class caches nothing.
 */
package com.lorredex.navad.register;

import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataRepositoryComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRegisterActivityComponent implements RegisterActivityComponent {
  private Provider<DataRepository> getDataRepositoryProvider;
  private Provider<RegisterContract.View> providesRegisterContractViewProvider;
  private Provider<RegisterPresenter> registerPresenterProvider;

  /**
   * Only Builder.build() calls this, after checking that both inputs are set.
   */
  private DaggerRegisterActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Adapts the parent component to a Provider: every get() calls getDataRepository() again and
    // rejects a null result.
    this.getDataRepositoryProvider = new Factory<DataRepository>() {
      private final DataRepositoryComponent dataRepositoryComponent = builder.dataRepositoryComponent;

      @Override
      public DataRepository get() {
        return Preconditions.checkNotNull(
            dataRepositoryComponent.getDataRepository(), "Cannot return null from a non-@Nullable component method");
      }
    };
    this.providesRegisterContractViewProvider = RegisterPresenterModule_ProvidesRegisterContractViewFactory
        .create(builder.registerPresenterModule);
    // The presenter factory takes the two providers above, so they must be assigned before this
    // line.
    this.registerPresenterProvider = RegisterPresenter_Factory.create(
        getDataRepositoryProvider, providesRegisterContractViewProvider);
  }

  @Override
  public RegisterPresenter getRegisterPresenter() {
    return registerPresenterProvider.get();
  }

  public static final class Builder {
    private RegisterPresenterModule registerPresenterModule;
    private DataRepositoryComponent dataRepositoryComponent;

    private Builder() {
    }

    public RegisterActivityComponent build() {
      // Both inputs are required. A missing one fails here, when the component is built, rather
      // than at the first get().
      if (registerPresenterModule == null) {
        throw new IllegalStateException(RegisterPresenterModule.class.getCanonicalName()
            + " must be set");
      }
      if (dataRepositoryComponent == null) {
        throw new IllegalStateException(DataRepositoryComponent.class.getCanonicalName()
            + " must be set");
      }
      return new DaggerRegisterActivityComponent(this);
    }

    public Builder registerPresenterModule(RegisterPresenterModule registerPresenterModule) {
      // The setters reject null immediately. So build() can only find a field null if its setter
      // was never called.
      this.registerPresenterModule = Preconditions.checkNotNull(registerPresenterModule);
      return this;
    }

    public Builder dataRepositoryComponent(DataRepositoryComponent dataRepositoryComponent) {
      this.dataRepositoryComponent = Preconditions.checkNotNull(dataRepositoryComponent);
      return this;
    }
  }
}

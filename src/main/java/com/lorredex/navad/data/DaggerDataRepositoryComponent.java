/*
 * Builds DataRepository instances by wiring DataRepositoryModule factories together through Dagger
 * providers. The Builder supplies or defaults the module, the constructor calls initialize once to
 * create all three providers, and getDataRepository then asks the repository provider for an
 * instance. The remote and local data sources are wrapped in ScopedProvider, so each component
 * creates each source at most once and reuses it.
 */
package com.lorredex.navad.data;

import com.lorredex.navad.ApplicationModule;

import dagger.internal.Preconditions;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerDataRepositoryComponent implements DataRepositoryComponent {
  private Provider<DataSource> provideRemoteDataSourceProvider;

  private Provider<DataSource> provideLocalDataSourceProvider;

  private Provider<DataRepository> dataRepositoryProvider;

  private DaggerDataRepositoryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static DataRepositoryComponent create() {
    return builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideRemoteDataSourceProvider =
        ScopedProvider.create(
            DataRepositoryModule_ProvideRemoteDataSourceFactory.create(
                builder.dataRepositoryModule));

    this.provideLocalDataSourceProvider =
        ScopedProvider.create(
            DataRepositoryModule_ProvideLocalDataSourceFactory.create(
                builder.dataRepositoryModule));

    // Not wrapped in ScopedProvider, unlike the sources, so repository instances are not cached by
    // this component.
    this.dataRepositoryProvider =
        DataRepository_Factory.create(
            provideRemoteDataSourceProvider, provideLocalDataSourceProvider);
  }

  @Override
  public DataRepository getDataRepository() {
    return dataRepositoryProvider.get();
  }

  public static final class Builder {
    private DataRepositoryModule dataRepositoryModule;

    private Builder() {}

    public DataRepositoryComponent build() {
      // A missing module is filled with a default DataRepositoryModule, so create() works without
      // any configuration.
      if (dataRepositoryModule == null) {
        this.dataRepositoryModule = new DataRepositoryModule();
      }
      return new DaggerDataRepositoryComponent(this);
    }

    public Builder dataRepositoryModule(DataRepositoryModule dataRepositoryModule) {
      this.dataRepositoryModule = Preconditions.checkNotNull(dataRepositoryModule);
      return this;
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder applicationModule(ApplicationModule applicationModule) {
      // Throws NullPointerException on a null argument before discarding it.
      Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}

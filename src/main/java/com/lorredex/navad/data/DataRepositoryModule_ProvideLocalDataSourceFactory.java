/*
 * Dagger factory that yields the @Local DataSource by calling provideLocalDataSource on the module
 * it was created with.
 */
package com.lorredex.navad.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataRepositoryModule_ProvideLocalDataSourceFactory implements Factory<DataSource> {
  private final DataRepositoryModule module;

  public DataRepositoryModule_ProvideLocalDataSourceFactory(DataRepositoryModule module) {
    this.module = module;
  }

  @Override
  public DataSource get() {
    // A null from the provider method fails here with this message instead of reaching the
    // repository.
    return Preconditions.checkNotNull(
        module.provideLocalDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataSource> create(DataRepositoryModule module) {
    return new DataRepositoryModule_ProvideLocalDataSourceFactory(module);
  }
}

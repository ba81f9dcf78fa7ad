/*
 * Dagger factory that supplies a DataSource by calling provideRemoteDataSource on the held module
 * each time get runs. A null from that method makes checkNotNull throw with the quoted message
 * instead of being returned.
 */
package com.lorredex.navad.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataRepositoryModule_ProvideRemoteDataSourceFactory implements Factory<DataSource> {
  private final DataRepositoryModule module;

  public DataRepositoryModule_ProvideRemoteDataSourceFactory(DataRepositoryModule module) {
    this.module = module;
  }

  @Override
  public DataSource get() {
    return Preconditions.checkNotNull(
        module.provideRemoteDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataSource> create(DataRepositoryModule module) {
    return new DataRepositoryModule_ProvideRemoteDataSourceFactory(module);
  }
}

/*
 * Dagger factory for DataRepository: each get call takes one DataSource from each provider and
 * passes them to the DataRepository constructor, remote first and local second. Both providers
 * have the same type, so swapping them would still compile, and this factory caches nothing.
 */
package com.lorredex.navad.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataRepository_Factory implements Factory<DataRepository> {
  private final Provider<DataSource> remoteDataSourceProvider;

  private final Provider<DataSource> localDataSourceProvider;

  public DataRepository_Factory(
      Provider<DataSource> remoteDataSourceProvider,
      Provider<DataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public DataRepository get() {
    return new DataRepository(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static Factory<DataRepository> create(
      Provider<DataSource> remoteDataSourceProvider,
      Provider<DataSource> localDataSourceProvider) {
    return new DataRepository_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }
}

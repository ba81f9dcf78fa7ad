/*
 * Dagger factory that builds a new RemoteDataSource on every get(), passing whatever Context the
 * provider returns at that moment.
 */
package com.lorredex.navad.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteDataSource_Factory implements Factory<RemoteDataSource> {
  private final Provider<Context> contextProvider;

  public RemoteDataSource_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RemoteDataSource get() {
    // The provider is asked again on each call, not once at construction.
    return new RemoteDataSource(contextProvider.get());
  }

  public static Factory<RemoteDataSource> create(Provider<Context> contextProvider) {
    return new RemoteDataSource_Factory(contextProvider);
  }
}

package com.lorredex.navad.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataSourceImpl_Factory implements Factory<DataSourceImpl> {
  private final Provider<Context> contextProvider;

  public DataSourceImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataSourceImpl get() {
    // Each call creates a fresh instance. Any single-instance behaviour has to come from whatever
    // wraps this factory.
    return new DataSourceImpl(contextProvider.get());
  }

  public static Factory<DataSourceImpl> create(Provider<Context> contextProvider) {
    return new DataSourceImpl_Factory(contextProvider);
  }
}

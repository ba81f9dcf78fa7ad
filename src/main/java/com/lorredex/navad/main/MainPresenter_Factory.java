/*
 * Builds MainPresenter for Dagger by pulling a DataRepository and a MainContract.View from the two
 * providers it is given.
 */
package com.lorredex.navad.main;

import com.lorredex.navad.data.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {

    private final Provider<DataRepository> dataRepositoryProvider;

    private final Provider<MainContract.View> homeViewProvider;

    public MainPresenter_Factory(Provider<DataRepository> dataRepositoryProvider, Provider<MainContract.View> homeViewProvider) {
        this.dataRepositoryProvider = dataRepositoryProvider;
        this.homeViewProvider = homeViewProvider;
    }

    @Override
    public MainPresenter get() {
        // Each call builds a new presenter and asks both providers again, so any scoping is left
        // to the providers.
        return new MainPresenter(dataRepositoryProvider.get(), homeViewProvider.get());
    }

    public static Factory<MainPresenter> create(Provider<DataRepository> dataRepositoryProvider, Provider<MainContract.View> homeViewProvider) {
        return new MainPresenter_Factory(dataRepositoryProvider, homeViewProvider);
    }
}

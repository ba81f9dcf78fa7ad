/*
 * Dagger module supplying the @Remote and @Local DataSource bindings that DataRepository's
 * constructor takes, each created once per singleton component.
 */
package com.lorredex.navad.data;

import com.lorredex.navad.data.source.Local;
import com.lorredex.navad.data.source.Remote;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DataRepositoryModule {

    @Singleton
    @Provides
    @Remote
    DataSource provideRemoteDataSource() {
        return new RemoteDataSource();
    }

    @Singleton
    @Provides
    @Local
    DataSource provideLocalDataSource() {
        return new LocalDataSource();
    }
}

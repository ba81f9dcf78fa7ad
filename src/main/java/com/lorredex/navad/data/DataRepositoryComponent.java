/*
 * Dagger singleton component that builds DataRepository from the repository and application
 * modules.
 */
package com.lorredex.navad.data;

import com.lorredex.navad.ApplicationModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DataRepositoryModule.class, ApplicationModule.class})
public interface DataRepositoryComponent {

    DataRepository getDataRepository();
}

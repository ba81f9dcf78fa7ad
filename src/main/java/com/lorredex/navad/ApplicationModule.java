package com.lorredex.navad;

import dagger.Module;

/**
 * Named by DataRepositoryComponent; it provides nothing yet.
 */
@Module
public class ApplicationModule {
}

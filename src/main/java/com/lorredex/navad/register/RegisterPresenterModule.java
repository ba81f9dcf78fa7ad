package com.lorredex.navad.register;

import dagger.Module;
import dagger.Provides;

/**
 * Hands the registration screen to the presenter as its view.
 */
@Module
public class RegisterPresenterModule {

    private final RegisterContract.View mView;

    public RegisterPresenterModule(RegisterContract.View view) {
        mView = view;
    }

    @Provides
    RegisterContract.View providesRegisterContractView() {
        return mView;
    }
}

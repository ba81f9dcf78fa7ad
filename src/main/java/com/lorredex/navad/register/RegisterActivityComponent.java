package com.lorredex.navad.register;

import com.lorredex.navad.data.DataRepositoryComponent;
import com.lorredex.navad.model.ActivityScoped;

import dagger.Component;

/**
 * Activity-scoped component that builds the registration presenter on top of
 * DataRepositoryComponent.
 */
@ActivityScoped
@Component(dependencies = DataRepositoryComponent.class, modules = {RegisterPresenterModule.class})
public interface RegisterActivityComponent {
    RegisterPresenter getRegisterPresenter();
}

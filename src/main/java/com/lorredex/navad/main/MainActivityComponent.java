/*
 * Dagger component that builds the activity-scoped MainPresenter from the data repository
 * component and MainPresenterModule.
 */
package com.lorredex.navad.main;

import com.lorredex.navad.data.DataRepositoryComponent;
import com.lorredex.navad.model.ActivityScoped;

import dagger.Component;

@ActivityScoped
@Component(dependencies = DataRepositoryComponent.class, modules = {MainPresenterModule.class})
public interface MainActivityComponent {
    MainPresenter getMainPresenter();
}

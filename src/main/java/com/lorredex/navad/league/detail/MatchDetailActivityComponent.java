/*
 * Declares the match detail component: it depends on DataRepositoryComponent for the repository,
 * uses DetailPresenterModule for the view, and exposes the presenter.
 */
package com.lorredex.navad.league.detail;

import com.lorredex.navad.data.DataRepositoryComponent;
import com.lorredex.navad.model.ActivityScoped;

import dagger.Component;

@ActivityScoped
@Component(dependencies = DataRepositoryComponent.class, modules = DetailPresenterModule.class)
public interface MatchDetailActivityComponent {
    DetailPresenter getDetailPresenter();
}

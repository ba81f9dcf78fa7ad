/*
 * Dagger component for the league table presenter, built from LeagueTablePresenterModule and
 * depending on DataRepositoryComponent for the repository.
 */
package com.lorredex.navad.table;

import com.lorredex.navad.data.DataRepositoryComponent;
import com.lorredex.navad.model.ActivityScoped;

import dagger.Component;

@ActivityScoped
@Component(modules = LeagueTablePresenterModule.class,dependencies = DataRepositoryComponent.class)
public interface LeagueTableFragmentComponent {
    LeagueTablePresenter getLeagueTablePresenter();
}

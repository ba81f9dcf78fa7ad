package com.lorredex.navad.league;

import com.lorredex.navad.data.DataRepositoryComponent;
import com.lorredex.navad.model.FragmentScoped;

import dagger.Component;

/**
 * This is a Dagger component. It provides the {@link LeaguePresenter} and depends on the
 * {@link DataRepositoryComponent}; it uses the custom fragment scope.
 */
@FragmentScoped
@Component(dependencies = DataRepositoryComponent.class, modules = LeaguePresenterModule.class)
public interface LeagueFragmentComponent {

    /**
     * Returns a presenter built from the parent component's repository and the view held by
     * LeaguePresenterModule.
     */
    LeaguePresenter getLeaguePresenter();
}

/*
 * Dagger component, scoped to the fragment, that builds a PredictionPresenter from
 * PredictionPresenterModule and the data repository component it depends on.
 */
package com.lorredex.navad.league.prediction;

import com.lorredex.navad.data.DataRepositoryComponent;
import com.lorredex.navad.model.FragmentScoped;

import dagger.Component;

@FragmentScoped
@Component(
        dependencies = DataRepositoryComponent.class,
        modules = PredictionPresenterModule.class
)
public interface PredictionFragmentComponent {

    PredictionPresenter getPredictionPresenter();
}

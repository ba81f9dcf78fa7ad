/*
 * Builds LeaguePresenter objects by feeding a DataRepository taken from a DataRepositoryComponent
 * and a LeagueContract.View from a LeaguePresenterModule into LeaguePresenter_Factory. The Builder
 * must receive both dependencies before build(). Each setter rejects null, and build() throws
 * IllegalStateException naming whichever one is still unset. initialize wires the providers once
 * per component, and getLeaguePresenter asks the presenter provider each time it is called.
 */
package com.lorredex.navad.league;

import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataRepositoryComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLeagueFragmentComponent implements LeagueFragmentComponent {
  private Provider<LeaguePresenter> leaguePresenterProvider;

  private Provider<DataRepository> getDataRepositoryProvider;

  private Provider<LeagueContract.View> provideLeagueContractViewProvider;

  private DaggerLeagueFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.getDataRepositoryProvider =
        new Factory<DataRepository>() {
          // The component is captured when initialize runs, so later changes to the Builder do not
          // affect this provider.
          private final DataRepositoryComponent dataRepositoryComponent =
              builder.dataRepositoryComponent;

          @Override
          public DataRepository get() {
            // checkNotNull turns a null repository into a NullPointerException carrying this
            // message, instead of passing null on to the presenter.
            return Preconditions.checkNotNull(
                dataRepositoryComponent.getDataRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.provideLeagueContractViewProvider =
        LeaguePresenterModule_ProvideLeagueContractViewFactory.create(
            builder.leaguePresenterModule);

    // This is created last because it needs the two providers above to exist already.
    this.leaguePresenterProvider =
        LeaguePresenter_Factory.create(
            getDataRepositoryProvider, provideLeagueContractViewProvider);
  }

  @Override
  public LeaguePresenter getLeaguePresenter() {
    return leaguePresenterProvider.get();
  }

  public static final class Builder {
    private LeaguePresenterModule leaguePresenterModule;

    private DataRepositoryComponent dataRepositoryComponent;

    private Builder() {}

    public LeagueFragmentComponent build() {
      if (leaguePresenterModule == null) {
        throw new IllegalStateException(
            LeaguePresenterModule.class.getCanonicalName() + " must be set");
      }
      if (dataRepositoryComponent == null) {
        throw new IllegalStateException(
            DataRepositoryComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLeagueFragmentComponent(this);
    }

    public Builder leaguePresenterModule(LeaguePresenterModule leaguePresenterModule) {
      // A null module fails here with NullPointerException, before build() runs its own unset
      // checks.
      this.leaguePresenterModule = Preconditions.checkNotNull(leaguePresenterModule);
      return this;
    }

    public Builder dataRepositoryComponent(DataRepositoryComponent dataRepositoryComponent) {
      this.dataRepositoryComponent = Preconditions.checkNotNull(dataRepositoryComponent);
      return this;
    }
  }
}

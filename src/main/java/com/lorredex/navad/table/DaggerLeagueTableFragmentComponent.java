/*
 * Supplies LeagueTablePresenter instances through Dagger from two required inputs: a
 * LeagueTablePresenterModule that provides the view, and a DataRepositoryComponent that provides
 * the repository. Builder collects both, and build() refuses to continue if either one is missing.
 * The constructor then chains three providers: repository, view, and a presenter factory fed by
 * the other two.
 */
package com.lorredex.navad.table;

import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataRepositoryComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLeagueTableFragmentComponent implements LeagueTableFragmentComponent {
  private Provider<DataRepository> getDataRepositoryProvider;

  private Provider<LeagueTableContract.View> provideLeagueTableContractViewProvider;

  private Provider<LeagueTablePresenter> leagueTablePresenterProvider;

  private DaggerLeagueTableFragmentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The repository component is captured from the builder once. Each get() asks that component
    // again and throws if it returns null.
    this.getDataRepositoryProvider =
        new Factory<DataRepository>() {
          private final DataRepositoryComponent dataRepositoryComponent =
              builder.dataRepositoryComponent;

          @Override
          public DataRepository get() {
            return Preconditions.checkNotNull(
                dataRepositoryComponent.getDataRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.provideLeagueTableContractViewProvider =
        LeagueTablePresenterModule_ProvideLeagueTableContractViewFactory.create(
            builder.leagueTablePresenterModule);
    this.leagueTablePresenterProvider =
        LeagueTablePresenter_Factory.create(
            getDataRepositoryProvider, provideLeagueTableContractViewProvider);
  }

  /**
   * The presenter provider builds a new presenter on every get(), so each call here returns a
   * distinct instance.
   */
  @Override
  public LeagueTablePresenter getLeagueTablePresenter() {
    return leagueTablePresenterProvider.get();
  }

  public static final class Builder {
    private LeagueTablePresenterModule leagueTablePresenterModule;

    private DataRepositoryComponent dataRepositoryComponent;

    private Builder() {}

    /**
     * Both inputs are mandatory. The setters already reject null, so this only catches a setter
     * that was never called.
     */
    public LeagueTableFragmentComponent build() {
      if (leagueTablePresenterModule == null) {
        throw new IllegalStateException(
            LeagueTablePresenterModule.class.getCanonicalName() + " must be set");
      }
      if (dataRepositoryComponent == null) {
        throw new IllegalStateException(
            DataRepositoryComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLeagueTableFragmentComponent(this);
    }

    public Builder leagueTablePresenterModule(LeagueTablePresenterModule leagueTablePresenterModule) {
      this.leagueTablePresenterModule = Preconditions.checkNotNull(leagueTablePresenterModule);
      return this;
    }

    public Builder dataRepositoryComponent(DataRepositoryComponent dataRepositoryComponent) {
      this.dataRepositoryComponent = Preconditions.checkNotNull(dataRepositoryComponent);
      return this;
    }
  }
}

/*
 * Supplies RegisterContract.View from RegisterPresenterModule for dependency injection. Each get()
 * asks the module again and throws a NullPointerException with the message below if it returns
 * null; create is a static shorthand for the constructor.
 */
package com.lorredex.navad.register;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RegisterPresenterModule_ProvidesRegisterContractViewFactory
    implements Factory<RegisterContract.View> {
  private final RegisterPresenterModule module;

  public RegisterPresenterModule_ProvidesRegisterContractViewFactory(
      RegisterPresenterModule module) {
    this.module = module;
  }

  @Override
  public RegisterContract.View get() {
    return Preconditions.checkNotNull(
        module.providesRegisterContractView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegisterContract.View> create(RegisterPresenterModule module) {
    return new RegisterPresenterModule_ProvidesRegisterContractViewFactory(module);
  }
}

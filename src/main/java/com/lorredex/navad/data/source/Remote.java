/*
 * Declares a runtime-retained javax.inject qualifier that marks which of several same-typed
 * bindings is injected.
 */
package com.lorredex.navad.data.source;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Remote {
}

/*
 * Subclass of the support FileProvider that adds no members of its own.
 */
package com.lorredex.navad.common;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

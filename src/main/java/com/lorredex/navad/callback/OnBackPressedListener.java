/*
 * Single-method hook through which an implementer handles a back press in doBack().
 */
package com.lorredex.navad.callback;

public interface OnBackPressedListener {
    void doBack();
}

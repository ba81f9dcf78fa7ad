package com.lorredex.navad.widget;

/**
 * Interface definition for a callback to be invoked when a custom view do some action on
 * something. use this in all custom view that want to use this method
 */
public interface OnCustomEventListener {

  /**
   * CustomEditText calls this on back key down, before the IME handles it.
   */
  void onEvent();
}

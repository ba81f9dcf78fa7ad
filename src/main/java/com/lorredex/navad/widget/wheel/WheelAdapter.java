/*
 * Supplies wheel items as strings by index, plus count and maximum length.
 */
package com.lorredex.navad.widget.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
  String getItem(int index);

  int getItemsCount();

  int getMaximumLength();
}

package com.lorredex.navad.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {
  /**
   * Observable data set, do not use!
   *
   * @param observer observer
   */
  void registerDataSetObserver(DataSetObserver observer);

  /**
   * Observable data set, do not use!
   *
   * @param observer observer
   */
  void unregisterDataSetObserver(DataSetObserver observer);

  /**
   * Gets count of items in wheel
   *
   * @return the count of wheel items
   */
  int getItemsCount();

  /**
   * Returns view for specified item
   *
   * @param index item index
   * @param convertView layout to convert
   * @param parent parent
   * @return item view
   */
  View getItem(int index, View convertView, ViewGroup parent);

  /**
   * Returns view for empty item
   *
   * @param convertView layout to convert
   * @param parent parent
   * @return empty item view
   */
  View getEmptyItem(View convertView, ViewGroup parent);
}

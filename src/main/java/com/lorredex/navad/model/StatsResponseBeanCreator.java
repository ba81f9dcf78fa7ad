/*
 * Rebuilds StatsResponseBean objects for Android's Parcelable machinery by passing the Parcel to
 * the bean's protected constructor; newArray makes typed arrays.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StatsResponseBeanCreator implements Parcelable.Creator<StatsResponseBean> {
    @Override
    public StatsResponseBean createFromParcel(Parcel in) {
        return new StatsResponseBean(in);
    }

    @Override
    public StatsResponseBean[] newArray(int size) {
        return new StatsResponseBean[size];
    }
}

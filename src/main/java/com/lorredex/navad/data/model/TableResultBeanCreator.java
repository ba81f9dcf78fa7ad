/*
 * Rebuilds TableResultBean objects for Android's Parcelable machinery: createFromParcel hands the
 * Parcel to the bean's protected constructor, and newArray makes typed arrays.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TableResultBeanCreator implements Parcelable.Creator<TableResultBean> {
    @Override
    public TableResultBean createFromParcel(Parcel in) {
        return new TableResultBean(in);
    }

    @Override
    public TableResultBean[] newArray(int size) {
        return new TableResultBean[size];
    }
}

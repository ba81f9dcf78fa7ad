/*
 * Rebuilds VoteResponseBean objects for Android's Parcelable machinery by passing the Parcel to
 * the bean's protected constructor; newArray makes typed arrays.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VoteResponseBeanCreator implements Parcelable.Creator<VoteResponseBean> {
    @Override
    public VoteResponseBean createFromParcel(Parcel in) {
        return new VoteResponseBean(in);
    }

    @Override
    public VoteResponseBean[] newArray(int size) {
        return new VoteResponseBean[size];
    }
}

/*
 * Lets Android rebuild TournamentBean objects from a Parcel through the bean's protected
 * constructor, and makes typed arrays.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TournamentBeanCreator implements Parcelable.Creator<TournamentBean> {
    @Override
    public TournamentBean createFromParcel(Parcel in) {
        return new TournamentBean(in);
    }

    @Override
    public TournamentBean[] newArray(int size) {
        return new TournamentBean[size];
    }
}

/*
 * Lets Android rebuild TeamBean objects from a Parcel through the bean's protected constructor,
 * and makes typed arrays.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TeamBeanCreator implements Parcelable.Creator<TeamBean> {
    @Override
    public TeamBean createFromParcel(Parcel in) {
        return new TeamBean(in);
    }

    @Override
    public TeamBean[] newArray(int size) {
        return new TeamBean[size];
    }
}

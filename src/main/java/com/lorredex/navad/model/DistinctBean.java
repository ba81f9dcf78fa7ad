/*
 * Pairs two integers, afterThis and diff, in a Parcelable that writes them as two consecutive ints
 * and reads them back in the same order.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DistinctBean implements Parcelable {
    private int afterThis;
    private int diff;

    public DistinctBean(int afterThis, int diff) {
        this.afterThis = afterThis;
        this.diff = diff;
    }

    public int getAfterThis() {
        return afterThis;
    }

    public int getDiff() {
        return diff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both values are ints, so swapping these writes without swapping the reads would go
        // unnoticed. A bean built as (5, 2) would then come back as afterThis 2 and diff 5.
        dest.writeInt(this.afterThis);
        dest.writeInt(this.diff);
    }

    protected DistinctBean(Parcel in) {
        this.afterThis = in.readInt();
        this.diff = in.readInt();
    }

    public static final Creator<DistinctBean> CREATOR = new Creator<DistinctBean>() {
        @Override
        public DistinctBean createFromParcel(Parcel source) {
            return new DistinctBean(source);
        }

        @Override
        public DistinctBean[] newArray(int size) {
            return new DistinctBean[size];
        }
    };
}

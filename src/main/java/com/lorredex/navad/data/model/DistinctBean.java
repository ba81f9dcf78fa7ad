/*
 * Pairs two counts, afterThis and diff, in a Parcelable with no setters. writeToParcel writes the
 * two ints in that order and the Parcel constructor, through CREATOR, reads them back the same
 * way.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DistinctBean implements Parcelable{

    private int afterThis;
    private int diff;

    public DistinctBean(int afterThis, int diff) {
        this.afterThis = afterThis;
        this.diff = diff;
    }

    /**
     * Both values are plain ints, so reversing these reads would exchange afterThis and diff with
     * no error.
     */
    protected DistinctBean(Parcel in) {
        afterThis = in.readInt();
        diff = in.readInt();
    }

    public static final Creator<DistinctBean> CREATOR = new Creator<DistinctBean>() {
        @Override
        public DistinctBean createFromParcel(Parcel in) {
            return new DistinctBean(in);
        }

        @Override
        public DistinctBean[] newArray(int size) {
            return new DistinctBean[size];
        }
    };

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
        dest.writeInt(afterThis);
        dest.writeInt(diff);
    }
}

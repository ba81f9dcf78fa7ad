/*
 * Holds three ints, point, rank and topPoint, which are fixed at construction and read through
 * getters. As a Parcelable, it writes them in that order, and the Parcel constructor, reached via
 * CREATOR, reads them back in the same order.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PointAndRankBean implements Parcelable{

    private int point;
    private int rank;
    private int topPoint;

    public PointAndRankBean(int point, int rank, int topPoint) {
        this.point = point;
        this.rank = rank;
        this.topPoint = topPoint;
    }

    public int getPoint() {
        return point;
    }

    public int getRank() {
        return rank;
    }

    public int getTopPoint() {
        return topPoint;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(point);
        dest.writeInt(rank);
        dest.writeInt(topPoint);
    }

    /**
     * A Parcel carries only values and no names, so swapping two reads here would silently mix up
     * point, rank and topPoint.
     */
    protected PointAndRankBean(Parcel in) {
        point = in.readInt();
        rank = in.readInt();
        topPoint = in.readInt();
    }

    public static final Creator<PointAndRankBean> CREATOR = new Creator<PointAndRankBean>() {
        @Override
        public PointAndRankBean createFromParcel(Parcel source) {
            return new PointAndRankBean(source);
        }

        @Override
        public PointAndRankBean[] newArray(int size) {
            return new PointAndRankBean[size];
        }
    };
}

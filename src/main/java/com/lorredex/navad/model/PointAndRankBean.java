/*
 * Carries a point total, a rank and a top point value as an unchanging Parcelable whose fields
 * have only getters. writeToParcel writes point, rank and topPoint as ints. The protected Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.lorredex.navad.model;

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
        dest.writeInt(this.point);
        dest.writeInt(this.rank);
        dest.writeInt(this.topPoint);
    }

    /**
     * Must read in the order point, rank, topPoint, because all three are ints and swapping two
     * reads would silently exchange their values.
     */
    protected PointAndRankBean(Parcel in) {
        this.point = in.readInt();
        this.rank = in.readInt();
        this.topPoint = in.readInt();
    }

    public static final Parcelable.Creator<PointAndRankBean> CREATOR = new Parcelable.Creator<PointAndRankBean>() {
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

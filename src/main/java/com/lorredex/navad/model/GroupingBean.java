/*
 * Holds five integer counters, bt90And100, bt150And200, gt90, bt100And150 and gt200, and makes
 * them Parcelable. Parameters, writes and reads all follow the field declaration order.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupingBean implements Parcelable {
    private int bt90And100;
    private int bt150And200;
    private int gt90;
    private int bt100And150;
    private int gt200;

    /**
     * All five parameters are ints in field order, so new GroupingBean(1, 2, 3, 4, 5) gives
     * bt90And100=1, bt150And200=2, gt90=3, bt100And150=4 and gt200=5. A misplaced argument still
     * compiles.
     */
    public GroupingBean(int bt90And100, int bt150And200, int gt90, int bt100And150, int gt200) {
        this.bt90And100 = bt90And100;
        this.bt150And200 = bt150And200;
        this.gt90 = gt90;
        this.bt100And150 = bt100And150;
        this.gt200 = gt200;
    }

    public int getBt90And100() {
        return bt90And100;
    }

    public int getBt150And200() {
        return bt150And200;
    }

    public int getGt90() {
        return gt90;
    }

    public int getBt100And150() {
        return bt100And150;
    }

    public int getGt200() {
        return gt200;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because all five values share one type, nothing catches a change in this order. The
        // reads below must be kept in the same sequence by hand.
        dest.writeInt(this.bt90And100);
        dest.writeInt(this.bt150And200);
        dest.writeInt(this.gt90);
        dest.writeInt(this.bt100And150);
        dest.writeInt(this.gt200);
    }

    protected GroupingBean(Parcel in) {
        this.bt90And100 = in.readInt();
        this.bt150And200 = in.readInt();
        this.gt90 = in.readInt();
        this.bt100And150 = in.readInt();
        this.gt200 = in.readInt();
    }

    public static final Creator<GroupingBean> CREATOR = new Creator<GroupingBean>() {
        @Override
        public GroupingBean createFromParcel(Parcel source) {
            return new GroupingBean(source);
        }

        @Override
        public GroupingBean[] newArray(int size) {
            return new GroupingBean[size];
        }
    };
}

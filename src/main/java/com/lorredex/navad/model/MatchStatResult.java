/*
 * Stores three counters, win1, draw and win2, and parcels them as three ints in that fixed order.
 * The Parcel constructor reads them in the same order, so reordering one side alone would swap the
 * counts.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchStatResult extends ResponseBean implements Parcelable {

    /**
     * Both constructors overwrite these zero initializers, so each field takes its value from the
     * arguments or from the Parcel.
     */
    private int win1 = 0;
    private int draw = 0;
    private int win2 = 0;

    public MatchStatResult(int win1, int draw, int win2) {
        this.win1 = win1;
        this.draw = draw;
        this.win2 = win2;
    }

    /**
     * Reads the ints in the order writeToParcel writes them: win1, then draw, then win2.
     */
    protected MatchStatResult(Parcel in) {
        this.win1 = in.readInt();
        this.draw = in.readInt();
        this.win2 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.win1);
        dest.writeInt(this.draw);
        dest.writeInt(this.win2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getWin1() {
        return win1;
    }

    public void setWin1(int win1) {
        this.win1 = win1;
    }

    public int getDraw() {
        return draw;
    }

    public void setDraw(int draw) {
        this.draw = draw;
    }

    public int getWin2() {
        return win2;
    }

    public void setWin2(int win2) {
        this.win2 = win2;
    }

    public static final Parcelable.Creator<MatchStatResult> CREATOR = new Parcelable.Creator<MatchStatResult>() {
        @Override
        public MatchStatResult createFromParcel(Parcel source) {
            return new MatchStatResult(source);
        }

        @Override
        public MatchStatResult[] newArray(int size) {
            return new MatchStatResult[size];
        }
    };
}

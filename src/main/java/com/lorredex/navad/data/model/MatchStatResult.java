/*
 * Holds three integer counts (win1, draw and win2) and three double values named after them, and
 * passes them between Android components as a Parcelable. The class only stores what it is given.
 * Nothing here computes the doubles or checks that they agree with the counts.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MatchStatResult extends ResponseBean implements Parcelable, Serializable {
    private int win1;
    private int draw;
    private int win2;
    private double win1P;
    private double drawP;
    private double win2P;

    /**
     * Leaves every count and double at 0 until the setters run.
     */
    public MatchStatResult() {
    }

    public MatchStatResult(int win1, int draw, int win2, double win1P, double drawP, double win2P) {
        this.win1 = win1;
        this.draw = draw;
        this.win2 = win2;
        this.win1P = win1P;
        this.drawP = drawP;
        this.win2P = win2P;
    }

    /**
     * This constructor is private, so it is reached only through CREATOR. It reads the three ints
     * and then the three doubles in the order writeToParcel writes them, and any change on one
     * side must be mirrored on the other.
     */
    private MatchStatResult(Parcel parcel) {
        win1 = parcel.readInt();
        draw = parcel.readInt();
        win2 = parcel.readInt();
        win1P = parcel.readDouble();
        drawP = parcel.readDouble();
        win2P = parcel.readDouble();
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(win1);
        parcel.writeInt(draw);
        parcel.writeInt(win2);
        parcel.writeDouble(win1P);
        parcel.writeDouble(drawP);
        parcel.writeDouble(win2P);
    }

    public static final Creator<MatchStatResult> CREATOR = new Creator<MatchStatResult>() {
        @Override
        public MatchStatResult createFromParcel(Parcel in) {
            return new MatchStatResult(in);
        }

        @Override
        public MatchStatResult[] newArray(int size) {
            return new MatchStatResult[size];
        }
    };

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

    public double getWin1P() {
        return win1P;
    }

    public void setWin1P(double win1P) {
        this.win1P = win1P;
    }

    public double getDrawP() {
        return drawP;
    }

    public void setDrawP(double drawP) {
        this.drawP = drawP;
    }

    public double getWin2P() {
        return win2P;
    }

    public void setWin2P(double win2P) {
        this.win2P = win2P;
    }
}

/*
 * Holds one winner entry: an index, a mobile string, a choice string and a participation count.
 * They are written to a Parcel as int, string, string, int and read back in that order.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WinnerBean implements Parcelable
{
    private int index;
    private String mobile;
    private String choice;
    private int participations;

    public WinnerBean(int index, String mobile, String choice, int participations)
    {
        this.index = index;
        this.mobile = mobile;
        this.choice = choice;
        this.participations = participations;
    }

    public int getIndex()
    {
        return index;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getChoice()
    {
        return choice;
    }

    public int getParticipations()
    {
        return participations;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Both strings sit between the two ints, so reordering them on only one side would swap
        // mobile and choice without any error, since both are strings.
        dest.writeInt(this.index);
        dest.writeString(this.mobile);
        dest.writeString(this.choice);
        dest.writeInt(this.participations);
    }

    protected WinnerBean(Parcel in)
    {
        this.index = in.readInt();
        this.mobile = in.readString();
        this.choice = in.readString();
        this.participations = in.readInt();
    }

    /**
     * WinnersResponseBean uses this CREATOR to rebuild each element of its list, and Android finds
     * it through the fixed name CREATOR.
     */
    public static final Parcelable.Creator<WinnerBean> CREATOR = new Parcelable.Creator<WinnerBean>()
    {
        @Override
        public WinnerBean createFromParcel(Parcel source)
        {
            return new WinnerBean(source);
        }

        @Override
        public WinnerBean[] newArray(int size)
        {
            return new WinnerBean[size];
        }
    };
}

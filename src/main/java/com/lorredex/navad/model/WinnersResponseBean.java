/*
 * Wraps a list of WinnerBean entries so that the whole list can pass between Android components as
 * a Parcel.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WinnersResponseBean extends ResponseBean implements Parcelable
{
    private ArrayList<WinnerBean> winnerBeans;

    public WinnersResponseBean(ArrayList<WinnerBean> winnerBeans)
    {

        this.winnerBeans = winnerBeans;
    }

    public ArrayList<WinnerBean> getWinnerBeans()
    {
        return winnerBeans;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeTypedList writes the count and then each WinnerBean through its own writeToParcel;
        // a null list is written as a count of -1.
        dest.writeTypedList(this.winnerBeans);
    }

    protected WinnersResponseBean(Parcel in)
    {
        // WinnerBean.CREATOR rebuilds each element; a count of -1 gives null, so a null list stays
        // null.
        this.winnerBeans = in.createTypedArrayList(WinnerBean.CREATOR);
    }

    public static final Parcelable.Creator<WinnersResponseBean> CREATOR = new Parcelable.Creator<WinnersResponseBean>()
    {
        @Override
        public WinnersResponseBean createFromParcel(Parcel source)
        {
            return new WinnersResponseBean(source);
        }

        @Override
        public WinnersResponseBean[] newArray(int size)
        {
            return new WinnersResponseBean[size];
        }
    };
}

/*
 * Holds an id, a description and a count. It is flattened to a Parcel as int, string, int and
 * rebuilt by reading the same three values in the same order.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PredictionResult1 implements Parcelable
{
    private int id;
    private String desc;
    private int count;

    public PredictionResult1(int id, String desc, int count)
    {
        this.id = id;
        this.desc = desc;
        this.count = count;
    }

    public int getId()
    {
        return id;
    }

    public String getDesc()
    {
        return desc;
    }

    public int getCount()
    {
        return count;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.id);
        dest.writeString(this.desc);
        dest.writeInt(this.count);
    }

    /**
     * Must mirror writeToParcel, because reading a string where an int was written shifts the rest
     * of the read.
     */
    protected PredictionResult1(Parcel in)
    {
        this.id = in.readInt();
        this.desc = in.readString();
        this.count = in.readInt();
    }

    /**
     * Android locates this field by the name CREATOR to rebuild instances and arrays of them.
     */
    public static final Parcelable.Creator<PredictionResult1> CREATOR = new Parcelable.Creator<PredictionResult1>()
    {
        @Override
        public PredictionResult1 createFromParcel(Parcel source)
        {
            return new PredictionResult1(source);
        }

        @Override
        public PredictionResult1[] newArray(int size)
        {
            return new PredictionResult1[size];
        }
    };
}

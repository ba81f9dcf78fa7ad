/*
 * Holds one poll option: an id, a description, a selected flag and a count. They are set in the
 * constructor and flattened to and from a Parcel in the order id, desc, flag, count.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PollResultBean implements Parcelable
{
    private int id;
    private String desc;
    private boolean isSelected;
    private int count;

    public PollResultBean(int id, String desc, boolean isSelected, int count)
    {
        this.id = id;
        this.desc = desc;
        this.isSelected = isSelected;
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

    public boolean isSelected()
    {
        return isSelected;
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
        // The flag is one byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing only one side
     * misreads every later field.
     */
    protected PollResultBean(Parcel in)
    {
        this.id = in.readInt();
        this.desc = in.readString();
        this.isSelected = in.readByte() != 0;
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<PollResultBean> CREATOR = new Parcelable.Creator<PollResultBean>()
    {
        @Override
        public PollResultBean createFromParcel(Parcel source)
        {
            return new PollResultBean(source);
        }

        @Override
        public PollResultBean[] newArray(int size)
        {
            return new PollResultBean[size];
        }
    };
}

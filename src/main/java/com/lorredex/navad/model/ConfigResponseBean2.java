/*
 * Carries one processed record from a response: start and end times and two date strings as raw
 * text, several message counters, ids, a destination option and a nested ConfigBean2. All of these
 * are set once in a constructor and read through getters. It is Parcelable, so writeToParcel
 * flattens the thirteen fields in a fixed order and the Parcel constructor reads them back in that
 * same order. Adding or reordering a field needs the same change on both sides, or every later
 * field is read from the wrong bytes.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigResponseBean2 extends ResponseBean implements Parcelable
{
    /**
     * Times and dates are kept as the raw strings given to the constructor; nothing here parses or
     * checks them.
     */
    private String processEndTime;
    private int distinctBefore;
    private String processStartTime;
    private String description;
    private String persianDate;
    private ConfigBean2 config;
    private int allMessagesCount;
    private int id;
    private String date;
    private int okMessagesCount;
    private int distinct;
    private int seriesId;
    private String destOption;

    public ConfigResponseBean2(String processEndTime, int distinctBefore, String processStartTime, String description,
            String persianDate, ConfigBean2 config, int allMessagesCount, int id, String date, int okMessagesCount,
            int distinct, int seriesId, String destOption)
    {

        this.processEndTime = processEndTime;
        this.distinctBefore = distinctBefore;
        this.processStartTime = processStartTime;
        this.description = description;
        this.persianDate = persianDate;
        this.config = config;
        this.allMessagesCount = allMessagesCount;
        this.id = id;
        this.date = date;
        this.okMessagesCount = okMessagesCount;
        this.distinct = distinct;
        this.seriesId = seriesId;
        this.destOption = destOption;
    }

    public String getProcessEndTime()
    {
        return processEndTime;
    }

    public int getDistinctBefore()
    {
        return distinctBefore;
    }

    public String getProcessStartTime()
    {
        return processStartTime;
    }

    public String getDescription()
    {
        return description;
    }

    public String getPersianDate()
    {
        return persianDate;
    }

    public ConfigBean2 getConfig()
    {
        return config;
    }

    public int getAllMessagesCount()
    {
        return allMessagesCount;
    }

    public int getId()
    {
        return id;
    }

    public String getDate()
    {
        return date;
    }

    public int getOkMessagesCount()
    {
        return okMessagesCount;
    }

    public int getDistinct()
    {
        return distinct;
    }

    public int getSeriesId()
    {
        return seriesId;
    }

    public String getDestOption()
    {
        return destOption;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes only the fields declared in this class; Parcel entries carry no names, so position
     * alone ties each value to its field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.processEndTime);
        dest.writeInt(this.distinctBefore);
        dest.writeString(this.processStartTime);
        dest.writeString(this.description);
        dest.writeString(this.persianDate);
        // writeParcelable stores the class name before the content, so a null config is written as
        // a bare null marker and is read back as null.
        dest.writeParcelable(this.config, 0);
        dest.writeInt(this.allMessagesCount);
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeInt(this.okMessagesCount);
        dest.writeInt(this.distinct);
        dest.writeInt(this.seriesId);
        dest.writeString(this.destOption);
    }

    protected ConfigResponseBean2(Parcel in)
    {
        this.processEndTime = in.readString();
        this.distinctBefore = in.readInt();
        this.processStartTime = in.readString();
        this.description = in.readString();
        this.persianDate = in.readString();
        // The ConfigBean2 class loader lets readParcelable resolve the stored class name to
        // ConfigBean2 and its CREATOR.
        this.config = in.readParcelable(ConfigBean2.class.getClassLoader());
        this.allMessagesCount = in.readInt();
        this.id = in.readInt();
        this.date = in.readString();
        this.okMessagesCount = in.readInt();
        this.distinct = in.readInt();
        this.seriesId = in.readInt();
        this.destOption = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * Parcel, so the field must keep that name.
     */
    public static final Parcelable.Creator<ConfigResponseBean2> CREATOR = new Parcelable.Creator<ConfigResponseBean2>()
    {
        @Override
        public ConfigResponseBean2 createFromParcel(Parcel source)
        {
            return new ConfigResponseBean2(source);
        }

        @Override
        public ConfigResponseBean2[] newArray(int size)
        {
            return new ConfigResponseBean2[size];
        }
    };
}

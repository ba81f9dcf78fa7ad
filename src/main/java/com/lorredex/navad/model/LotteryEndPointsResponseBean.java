/*
 * Holds the same thirteen fields as ConfigResponseBean2, in the same order, plus a count named
 * okOnlineMessagesCount and a list of Integer endpoints. Values are set once by a constructor and
 * read through getters, and nothing in the class changes them afterwards. writeToParcel and the
 * Parcel constructor must keep an identical field order. The shared leading fields are laid out
 * exactly as in ConfigResponseBean2, and the two extra values are written last.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LotteryEndPointsResponseBean extends ResponseBean implements Parcelable
{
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
    private int okOnlineMessagesCount;
    /**
     * The list object given to the constructor is stored and returned without a copy, so edits
     * made through getEndpoints change this bean.
     */
    private ArrayList<Integer> endpoints;

    public LotteryEndPointsResponseBean(String processEndTime, int distinctBefore, String processStartTime, String description,
            String persianDate, ConfigBean2 config, int allMessagesCount, int id, String date, int okMessagesCount,
            int distinct, int seriesId, String destOption, int okOnlineMessagesCount, ArrayList<Integer> endpoints)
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
        this.okOnlineMessagesCount = okOnlineMessagesCount;
        this.endpoints = endpoints;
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

    public int getOkOnlineMessagesCount()
    {
        return okOnlineMessagesCount;
    }

    public ArrayList<Integer> getEndpoints()
    {
        return endpoints;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order of these writes is the Parcel layout. For example, if okMessagesCount and
        // distinct swapped places here but not in the reading constructor, each would be read into
        // the other's field with no error.
        dest.writeString(this.processEndTime);
        dest.writeInt(this.distinctBefore);
        dest.writeString(this.processStartTime);
        dest.writeString(this.description);
        dest.writeString(this.persianDate);
        // A null config is written as a null marker and comes back as null from readParcelable
        // below.
        dest.writeParcelable(this.config, 0);
        dest.writeInt(this.allMessagesCount);
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeInt(this.okMessagesCount);
        dest.writeInt(this.distinct);
        dest.writeInt(this.seriesId);
        dest.writeString(this.destOption);
        dest.writeInt(this.okOnlineMessagesCount);
        // writeList writes the size and then each element with a type tag; a null list is written
        // as size -1.
        dest.writeList(this.endpoints);
    }

    protected LotteryEndPointsResponseBean(Parcel in)
    {
        this.processEndTime = in.readString();
        this.distinctBefore = in.readInt();
        this.processStartTime = in.readString();
        this.description = in.readString();
        this.persianDate = in.readString();
        // Reads config with the ConfigBean2 class loader so that the stored class name resolves to
        // ConfigBean2.
        this.config = in.readParcelable(ConfigBean2.class.getClassLoader());
        this.allMessagesCount = in.readInt();
        this.id = in.readInt();
        this.date = in.readString();
        this.okMessagesCount = in.readInt();
        this.distinct = in.readInt();
        this.seriesId = in.readInt();
        this.destOption = in.readString();
        this.okOnlineMessagesCount = in.readInt();
        // readList only appends into an existing list, so a fresh one is made first. With a stored
        // size of -1 nothing is appended, so a null endpoints list comes back as an empty list
        // rather than null.
        this.endpoints = new ArrayList<Integer>();
        in.readList(this.endpoints, List.class.getClassLoader());
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling, and newArray sizes
     * arrays for typed array reads.
     */
    public static final Parcelable.Creator<LotteryEndPointsResponseBean> CREATOR = new Parcelable.Creator<LotteryEndPointsResponseBean>()
    {
        @Override
        public LotteryEndPointsResponseBean createFromParcel(Parcel source)
        {
            return new LotteryEndPointsResponseBean(source);
        }

        @Override
        public LotteryEndPointsResponseBean[] newArray(int size)
        {
            return new LotteryEndPointsResponseBean[size];
        }
    };
}

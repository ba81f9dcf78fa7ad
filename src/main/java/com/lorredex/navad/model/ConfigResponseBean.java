/*
 * Holds a response made of process start and end times, a date and persianDate, a description,
 * several message and distinct counts, two ids, a destOption string and a nested ConfigBean. It
 * extends ResponseBean and implements Parcelable for the thirteen fields declared here.
 * writeToParcel writes strings, ints and the nested ConfigBean in a fixed sequence, and the Parcel
 * constructor reads the same sequence, so the two must always change together. CREATOR is what
 * rebuilds an instance from a Parcel.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigResponseBean extends ResponseBean implements Parcelable {
    private String processEndTime;
    private int distinctBefore;
    private String processStartTime;
    private String description;
    private String persianDate;
    private ConfigBean config;
    private int allMessagesCount;
    private int id;
    private String date;
    private int okMessagesCount;
    private int distinct;
    private int seriesId;
    private String destOption;

    /**
     * Arguments are positional, and many share the types int or String, so swapped values still
     * compile; passing okMessagesCount where allMessagesCount belongs, for example, would be
     * accepted without error.
     */
    public ConfigResponseBean(String processEndTime, int distinctBefore, String processStartTime, String description,
                              String persianDate, ConfigBean config, int allMessagesCount, int id, String date,
                              int okMessagesCount, int distinct, int seriesId, String destOption) {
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

    public String getProcessEndTime() {
        return processEndTime;
    }

    public int getDistinctBefore() {
        return distinctBefore;
    }

    public String getProcessStartTime() {
        return processStartTime;
    }

    public String getDescription() {
        return description;
    }

    public String getPersianDate() {
        return persianDate;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public int getAllMessagesCount() {
        return allMessagesCount;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public int getOkMessagesCount() {
        return okMessagesCount;
    }

    public int getDistinct() {
        return distinct;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getDestOption() {
        return destOption;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write sequence: string, int, string, string, string, parcelable, int, int, string, int,
        // int, int, string. The constructor below reads this exact sequence, and any mismatch
        // misreads every later field.
        dest.writeString(this.processEndTime);
        dest.writeInt(this.distinctBefore);
        dest.writeString(this.processStartTime);
        dest.writeString(this.description);
        dest.writeString(this.persianDate);
        // writeParcelable writes the ConfigBean's class name ahead of its fields, and a null
        // config is written as a null name, so readParcelable returns null for it.
        dest.writeParcelable(this.config, 0);
        dest.writeInt(this.allMessagesCount);
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeInt(this.okMessagesCount);
        dest.writeInt(this.distinct);
        dest.writeInt(this.seriesId);
        dest.writeString(this.destOption);
    }

    protected ConfigResponseBean(Parcel in) {
        this.processEndTime = in.readString();
        this.distinctBefore = in.readInt();
        this.processStartTime = in.readString();
        this.description = in.readString();
        this.persianDate = in.readString();
        // The ConfigBean class loader lets readParcelable resolve the class name stored by
        // writeParcelable and find that class's CREATOR.
        this.config = in.readParcelable(ConfigBean.class.getClassLoader());
        this.allMessagesCount = in.readInt();
        this.id = in.readInt();
        this.date = in.readString();
        this.okMessagesCount = in.readInt();
        this.distinct = in.readInt();
        this.seriesId = in.readInt();
        this.destOption = in.readString();
    }

    public static final Creator<ConfigResponseBean> CREATOR = new Creator<ConfigResponseBean>() {
        @Override
        public ConfigResponseBean createFromParcel(Parcel source) {
            return new ConfigResponseBean(source);
        }

        @Override
        public ConfigResponseBean[] newArray(int size) {
            return new ConfigResponseBean[size];
        }
    };
}

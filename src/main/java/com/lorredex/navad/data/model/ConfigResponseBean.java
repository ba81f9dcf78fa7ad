/*
 * Holds the outcome of one processing run: start and end times, message counts, distinct counts
 * before and after, ids, date text and the ConfigBean that was used. It extends ResponseBean and
 * adds its own Parcelable support. writeToParcel and the Parcel constructor handle the thirteen
 * fields in one fixed order, and nest the ConfigBean with writeParcelable and readParcelable so
 * that its own writeToParcel and CREATOR run inside this stream. Fields are set only by a
 * constructor and are then read through getters.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigResponseBean extends ResponseBean implements Parcelable{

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

    public ConfigResponseBean(String processEndTime, int distinctBefore, String processStartTime, String description, String persianDate, ConfigBean config, int allMessagesCount, int id, String date, int okMessagesCount, int distinct, int seriesId, String destOption) {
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

    /**
     * Reads in exactly the writeToParcel order. Ints and strings alternate, so a misplaced read
     * would shift every later field instead of throwing.
     */
    protected ConfigResponseBean(Parcel in) {
        processEndTime = in.readString();
        distinctBefore = in.readInt();
        processStartTime = in.readString();
        description = in.readString();
        persianDate = in.readString();
        // readParcelable uses the class name that writeParcelable stored, together with this class
        // loader, to reach ConfigBean.CREATOR, and a config written as null comes back as null.
        config = in.readParcelable(ConfigBean.class.getClassLoader());
        allMessagesCount = in.readInt();
        id = in.readInt();
        date = in.readString();
        okMessagesCount = in.readInt();
        distinct = in.readInt();
        seriesId = in.readInt();
        destOption = in.readString();
    }

    public static final Creator<ConfigResponseBean> CREATOR = new Creator<ConfigResponseBean>() {
        @Override
        public ConfigResponseBean createFromParcel(Parcel in) {
            return new ConfigResponseBean(in);
        }

        @Override
        public ConfigResponseBean[] newArray(int size) {
            return new ConfigResponseBean[size];
        }
    };

    public String getProcessEndTime() {
        return processEndTime;
    }

    /**
     * Paired with getDistinct, which gives the corresponding count after the run.
     */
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

    /**
     * Returns the nested ConfigBean as stored, so changes to its item list show up here.
     */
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
        // Field order here is the contract for the Parcel constructor; adding a field means
        // inserting it at the same position on both sides.
        dest.writeString(processEndTime);
        dest.writeInt(distinctBefore);
        dest.writeString(processStartTime);
        dest.writeString(description);
        dest.writeString(persianDate);
        // Passes 0 rather than the flags given to this method, so the nested ConfigBean always
        // receives no write flags.
        dest.writeParcelable(config, 0);
        dest.writeInt(allMessagesCount);
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeInt(okMessagesCount);
        dest.writeInt(distinct);
        dest.writeInt(seriesId);
        dest.writeString(destOption);
    }
}

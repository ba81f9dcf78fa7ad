/*
 * Holds a vote response's result, id, status, timestamp and push flag, fixed at construction and
 * read through getters. The object crosses Android Parcels through VoteResponseBeanCreator.
 * writeToParcel and the protected constructor use the same sequence: string, int, string, long,
 * then one byte.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteResponseBean extends ResponseBean implements Parcelable {
    private String result;
    private int id;
    private String status;
    private long timestamp;
    private boolean push;

    public VoteResponseBean(String result, int id, String status, long timestamp, boolean push) {
        this.result = result;
        this.id = id;
        this.status = status;
        this.timestamp = timestamp;
        this.push = push;
    }

    public String getResult() {
        return result;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isPush() {
        return push;
    }

    public static final Creator<VoteResponseBean> CREATOR = new VoteResponseBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeInt(this.id);
        dest.writeString(this.status);
        dest.writeLong(this.timestamp);
        // The boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.push ? (byte) 1 : (byte) 0);
    }

    protected VoteResponseBean(Parcel in) {
        this.result = in.readString();
        this.id = in.readInt();
        this.status = in.readString();
        this.timestamp = in.readLong();
        // Any non-zero byte reads back as true, matching the 1 that writeToParcel writes for true.
        this.push = in.readByte() != 0;
    }
}

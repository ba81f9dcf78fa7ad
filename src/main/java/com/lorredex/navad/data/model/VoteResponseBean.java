/*
 * Holds a vote response: result and status strings, an int id, the old vote, a long timestamp and
 * a push flag, all set in the constructor and read through getters. It extends the empty
 * ResponseBean and is Parcelable. It writes the six fields in declaration order and reads them
 * back in the same order through CREATOR.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteResponseBean extends ResponseBean implements Parcelable {

    private String result;
    private int id;
    private String status;
    private String oldVote;
    private long timestamp;
    private boolean push;

    public VoteResponseBean(String result, int id, String status, String oldVote, long timestamp, boolean push) {
        this.result = result;
        this.id = id;
        this.status = status;
        this.oldVote = oldVote;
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

    public String getOldVote() {
        return oldVote;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isPush() {
        return push;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.result);
        out.writeInt(this.id);
        out.writeString(this.status);
        out.writeString(this.oldVote);
        out.writeLong(this.timestamp);
        // push is stored as one byte, 1 for true and 0 for false, and the reader maps any non-zero
        // byte back to true.
        out.writeByte(this.push ? (byte) 1 : (byte) 0);
    }

    /**
     * The order of reads mirrors writeToParcel field for field; changing one side alone shifts
     * every later value.
     */
    protected VoteResponseBean(Parcel in) {
        this.result = in.readString();
        this.id = in.readInt();
        this.status = in.readString();
        this.oldVote = in.readString();
        this.timestamp = in.readLong();
        this.push = in.readByte() != 0;
    }

    public static final Creator<VoteResponseBean> CREATOR = new Creator<VoteResponseBean>() {
        @Override
        public VoteResponseBean createFromParcel(Parcel source) {
            return new VoteResponseBean(source);
        }

        @Override
        public VoteResponseBean[] newArray(int size) {
            return new VoteResponseBean[size];
        }
    };
}

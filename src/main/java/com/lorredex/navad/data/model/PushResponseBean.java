/*
 * Holds a push entry (id, creation time, content, a data string and a seen flag) as an ORMLite
 * table row, and is also Serializable and Parcelable. ORMLite fills db_id itself as a generated
 * key and builds rows through the no-argument constructor. App code uses the full constructor and
 * can change only seen afterwards. Parceling covers the five entry fields but not db_id.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class PushResponseBean extends ResponseBean implements Serializable, Parcelable {

    /**
     * ORMLite generates this on insert; it has no getter and is not parceled, so a copy rebuilt
     * from a Parcel has db_id 0.
     */
    @DatabaseField(generatedId = true) int db_id;

    @DatabaseField(defaultValue = "") private String id;
    @DatabaseField(defaultValue = "0") private long createdAt;
    @DatabaseField(defaultValue = "") private String content;

    @DatabaseField(defaultValue = "") private String data;
    @DatabaseField(defaultValue = "") private boolean seen;

    public PushResponseBean(String id, long createdAt, String content, String data, boolean seen) {
        this.id = id;
        this.createdAt = createdAt;
        this.content = content;
        this.data = data;
        this.seen = seen;
    }

    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getContent() {
        return content;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * This no-argument constructor is for ORMLite, which creates the object and then sets the
     * annotated fields when it loads rows.
     */
    PushResponseBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.createdAt);
        dest.writeString(this.content);
        dest.writeString(this.data);
        // seen is stored as one byte, 1 for true and 0 for false, and the reader below maps any
        // non-zero byte back to true.
        dest.writeByte(this.seen ? (byte) 1 : (byte) 0);
    }

    protected PushResponseBean(Parcel in) {
        this.id = in.readString();
        this.createdAt = in.readLong();
        this.content = in.readString();
        this.data = in.readString();
        this.seen = in.readByte() != 0;
    }

    public static final Creator<PushResponseBean> CREATOR = new Creator<PushResponseBean>() {
        @Override
        public PushResponseBean createFromParcel(Parcel source) {
            return new PushResponseBean(source);
        }

        @Override
        public PushResponseBean[] newArray(int size) {
            return new PushResponseBean[size];
        }
    };

}

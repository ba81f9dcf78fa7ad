/*
 * Keeps three message counts, all, ok and failed, set at construction and exposed only through
 * getters. It parcels them as three ints in that order, and the Parcel constructor reads them back
 * in the same order. The constructor stores the values as given and does not compare them with
 * each other.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCountBean implements Parcelable {

    private int all ;

    private int ok;

    private int failed;

    public MessageCountBean(int all, int ok, int failed) {
        this.all = all;
        this.ok = ok;
        this.failed = failed;
    }

    protected MessageCountBean(Parcel in) {
        this.all = in.readInt();
        this.ok = in.readInt();
        this.failed = in.readInt();
    }

    public int getAll() {
        return all;
    }

    public int getOk() {
        return ok;
    }

    public int getFailed() {
        return failed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.all);
        dest.writeInt(this.ok);
        dest.writeInt(this.failed);
    }

    /**
     * Creator here is Parcelable.Creator, reached through the Parcelable interface, so it is the
     * same type the other beans spell out in full.
     */
    public static final Creator<MessageCountBean> CREATOR = new Creator<MessageCountBean>() {
        @Override
        public MessageCountBean createFromParcel(Parcel in) {
            return new MessageCountBean(in);
        }

        @Override
        public MessageCountBean[] newArray(int size) {
            return new MessageCountBean[size];
        }
    };
}

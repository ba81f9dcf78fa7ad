/*
 * Holds three counters, all, ok and failed, which are set once in the constructor and exposed
 * through getters. As a Parcelable, it writes the three ints and reads them back in the same fixed
 * order, and CREATOR rebuilds instances from a Parcel.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCountBean implements Parcelable {

    private int all;
    private int ok;
    private int failed;

    public MessageCountBean(int all, int ok, int failed) {
        this.all = all;
        this.ok = ok;
        this.failed = failed;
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
        dest.writeInt(all);
        dest.writeInt(ok);
        dest.writeInt(failed);
    }

    /**
     * The reading order must match writeToParcel (all, then ok, then failed), because a Parcel
     * carries no field names.
     */
    protected MessageCountBean(Parcel parcel) {
        all = parcel.readInt();
        ok = parcel.readInt();
        failed = parcel.readInt();
    }

    public static final Creator<MessageCountBean> CREATOR = new Creator<MessageCountBean>() {
        @Override
        public MessageCountBean createFromParcel(Parcel source) {
            return new MessageCountBean(source);
        }

        @Override
        public MessageCountBean[] newArray(int size) {
            return new MessageCountBean[size];
        }
    };

}

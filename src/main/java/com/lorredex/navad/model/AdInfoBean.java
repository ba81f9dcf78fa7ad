/*
 * Holds a single ad URL so it can be passed between Android components as a Parcelable.
 * writeToParcel writes the one string, and CREATOR rebuilds the bean through the Parcel
 * constructor, which reads that string back.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdInfoBean implements Parcelable {
    private String adUrl;

    public AdInfoBean(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adUrl);
    }

    /**
     * A null adUrl survives the round trip as null, because writeString and readString both carry
     * null.
     */
    protected AdInfoBean(Parcel in) {
        this.adUrl = in.readString();
    }

    public static final Creator<AdInfoBean> CREATOR = new Creator<AdInfoBean>() {
        @Override
        public AdInfoBean createFromParcel(Parcel source) {
            return new AdInfoBean(source);
        }

        @Override
        public AdInfoBean[] newArray(int size) {
            return new AdInfoBean[size];
        }
    };
}

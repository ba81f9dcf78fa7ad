/*
 * Carries a single URL string and lets Android pass it between components through a Parcel.
 * writeToParcel writes that one string and the Parcel constructor, reached through CREATOR, reads
 * it back, so both must change together if a field is added.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdInfoBean implements Parcelable {

    private String adUrl;

    public AdInfoBean(String adUrl) {
        this.adUrl = adUrl;
    }

    protected AdInfoBean(Parcel in) {
        adUrl = in.readString();
    }

    public static final Creator<AdInfoBean> CREATOR = new Creator<AdInfoBean>() {
        @Override
        public AdInfoBean createFromParcel(Parcel in) {
            return new AdInfoBean(in);
        }

        @Override
        public AdInfoBean[] newArray(int size) {
            return new AdInfoBean[size];
        }
    };

    public String getAdUrl() {
        return adUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adUrl);
    }
}

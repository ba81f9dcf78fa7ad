/*
 * Bundles schedule strings (startTime, stopTime, nextStart, date, persianDate), a description, an
 * id, two flags and a list of ItemBean3 entries, and makes them Parcelable. Fields are written in
 * declaration order, and the Parcel constructor reads them back in exactly that order. Swapping a
 * write or a read, or adding a field on only one side, shifts every later value.
 * FirstPageResponseBean nests an instance of this class through writeParcelable.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ConfigBean3 implements Parcelable {
    private String startTime;
    private String description;
    private String persianDate;
    private ArrayList<ItemBean3> items;
    private boolean prediction;
    private boolean duplicatesOk;
    private int id;
    private String date;
    private String nextStart;
    private String stopTime;

    /**
     * Stores the list reference it is given, so the caller and the bean share one ItemBean3 list.
     */
    public ConfigBean3(String startTime, String description, String persianDate, ArrayList<ItemBean3> items, boolean prediction, boolean duplicatesOk, int id, String date, String nextStart, String stopTime) {
        this.startTime = startTime;
        this.description = description;
        this.persianDate = persianDate;
        this.items = items;
        this.prediction = prediction;
        this.duplicatesOk = duplicatesOk;
        this.id = id;
        this.date = date;
        this.nextStart = nextStart;
        this.stopTime = stopTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDescription() {
        return description;
    }

    public String getPersianDate() {
        return persianDate;
    }

    public ArrayList<ItemBean3> getItems() {
        return items;
    }

    public boolean isPrediction() {
        return prediction;
    }

    public boolean isDuplicatesOk() {
        return duplicatesOk;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getNextStart() {
        return nextStart;
    }

    public String getStopTime() {
        return stopTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.description);
        dest.writeString(this.persianDate);
        // Each element is written by ItemBean3's own writeToParcel, and a null list is recorded as
        // a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.items);
        dest.writeByte(this.prediction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.duplicatesOk ? (byte) 1 : (byte) 0);
        // The id sits as a four-byte int between the two flag bytes and the date string, and
        // readInt must sit at that same point in the constructor below.
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeString(this.nextStart);
        dest.writeString(this.stopTime);
    }

    protected ConfigBean3(Parcel in) {
        this.startTime = in.readString();
        this.description = in.readString();
        this.persianDate = in.readString();
        // ItemBean3.CREATOR is required because the typed list carries no class names.
        this.items = in.createTypedArrayList(ItemBean3.CREATOR);
        this.prediction = in.readByte() != 0;
        this.duplicatesOk = in.readByte() != 0;
        this.id = in.readInt();
        this.date = in.readString();
        this.nextStart = in.readString();
        this.stopTime = in.readString();
    }

    public static final Creator<ConfigBean3> CREATOR = new Creator<ConfigBean3>() {
        @Override
        public ConfigBean3 createFromParcel(Parcel source) {
            return new ConfigBean3(source);
        }

        @Override
        public ConfigBean3[] newArray(int size) {
            return new ConfigBean3[size];
        }
    };
}

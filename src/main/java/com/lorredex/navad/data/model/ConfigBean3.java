/*
 * Holds a described, dated list of ItemBean3 with an id and a prediction flag. Gson fills it using
 * the short JSON keys desc, pdate and pred, and it travels between Android components as a Parcel.
 * The fields are protected, and AppConfig extends the parcel layout by writing its own values
 * after these six. The Parcel constructor must read in the same order that writeToParcel writes.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfigBean3 implements Parcelable {

    @SerializedName("desc")
    protected String description;
    @SerializedName("pdate")
    protected String persianDate;
    protected ArrayList<ItemBean3> items;
    @SerializedName("pred")
    protected boolean prediction;
    /**
     * Both constructors overwrite this -1 starting value.
     */
    protected int id = -1;
    protected String date;

    protected ConfigBean3(Parcel in) {
        description = in.readString();
        persianDate = in.readString();
        // ItemBean3.CREATOR rebuilds each element, and a list written as null comes back as null.
        items = in.createTypedArrayList(ItemBean3.CREATOR);
        prediction = in.readByte() != 0;
        id = in.readInt();
        date = in.readString();
    }

    public static final Creator<ConfigBean3> CREATOR = new Creator<ConfigBean3>() {
        @Override
        public ConfigBean3 createFromParcel(Parcel in) {
            return new ConfigBean3(in);
        }

        @Override
        public ConfigBean3[] newArray(int size) {
            return new ConfigBean3[size];
        }
    };

    public ConfigBean3(String description, String persianDate, ArrayList<ItemBean3> items, boolean prediction, int id, String date) {
        this.description = description;
        this.persianDate = persianDate;
        this.items = items;
        this.prediction = prediction;
        this.id = id;
        this.date = date;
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

    /**
     * This is the only setter here, so prediction is the one field of this class that can change
     * after construction.
     */
    public void setPrediction(boolean prediction) {
        this.prediction = prediction;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(persianDate);
        dest.writeTypedList(items);
        // The boolean travels as a single byte, 1 or 0, matching the readByte() != 0 test in the
        // Parcel constructor.
        dest.writeByte((byte) (prediction ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(date);
    }
}

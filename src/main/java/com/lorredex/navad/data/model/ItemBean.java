/*
 * Carries one poll option between components as a Parcelable, written and read field by field.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One poll option: its index, label, colour and vote count.
 */
public class ItemBean implements Parcelable {

    private int index;
    private String label;
    private String color;
    private int count;

    public ItemBean(int index, String label, String color, int count) {
        this.index = index;
        this.label = label;
        this.color = color;
        this.count = count;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, index, label, color, count;
     * changing one order without the other mixes up the values.
     */
    protected ItemBean(Parcel in) {
        index = in.readInt();
        label = in.readString();
        color = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(label);
        dest.writeString(color);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        // 0 because nothing in the parcel is a file descriptor.
        return 0;
    }

    /**
     * Used by Android to rebuild items from a parcel, including arrays of them through newArray.
     */
    public static final Creator<ItemBean> CREATOR = new Creator<ItemBean>() {
        @Override
        public ItemBean createFromParcel(Parcel in) {
            return new ItemBean(in);
        }

        @Override
        public ItemBean[] newArray(int size) {
            return new ItemBean[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }
}

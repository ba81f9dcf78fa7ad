/*
 * Holds one selectable option and passes it through parcels with the same seven fields in a fixed
 * order, so its selection state survives being sent between screens.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One poll or prediction option. count is the counted votes and onlineCount the votes still
 * coming in; lists show their sum. selected marks the user's own choice and is not sent by the
 * server.
 */
public class ItemBean3 implements Parcelable {

    private int index;
    private String label;
    private String color;
    private int count;
    private int onlineCount;
    private String flag;
    private boolean selected;

    /**
     * onlineCount stays 0 and selected stays false until they are set otherwise.
     */
    public ItemBean3(int index, String label, String color, int count, String flag) {
        this.index = index;
        this.label = label;
        this.color = color;
        this.count = count;
        this.flag = flag;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; adding a field means adding it
     * at the same place in both.
     */
    protected ItemBean3(Parcel in) {
        index = in.readInt();
        label = in.readString();
        color = in.readString();
        count = in.readInt();
        onlineCount = in.readInt();
        flag = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(label);
        dest.writeString(color);
        dest.writeInt(count);
        dest.writeInt(onlineCount);
        dest.writeString(flag);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ItemBean3> CREATOR = new Creator<ItemBean3>() {
        @Override
        public ItemBean3 createFromParcel(Parcel in) {
            return new ItemBean3(in);
        }

        @Override
        public ItemBean3[] newArray(int size) {
            return new ItemBean3[size];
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

    public int getOnlineCount() {
        return onlineCount;
    }

    public String getFlag() {
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only setter; since selected is parcelled too, a copy made after this call keeps the
     * choice.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

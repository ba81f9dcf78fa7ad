/*
 * Carries reply and duplicate-handling flags, a failure message and a list of ItemBean entries,
 * and flattens them into a Parcel so they can cross Android component boundaries. A Parcel holds
 * no field names, so writeToParcel and the Parcel constructor must handle the eight fields in the
 * same order and with the same types. CREATOR is the entry point that rebuilds an instance from a
 * Parcel. After construction the bean exposes only getters.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ConfigBean implements Parcelable {
    private boolean sendOkReply;
    private boolean sendDuplicateFailedReply;
    private ArrayList<ItemBean> items;
    private boolean prediction;
    private boolean duplicatesOk;
    private String failureMessage;
    private boolean sendFailedReply;
    private boolean sendDuplicateOkReply;

    public ConfigBean(boolean sendOkReply, boolean sendDuplicateFailedReply, ArrayList<ItemBean> items, boolean prediction, boolean duplicatesOk, String failureMessage, boolean sendFailedReply, boolean sendDuplicateOkReply) {
        this.sendOkReply = sendOkReply;
        this.sendDuplicateFailedReply = sendDuplicateFailedReply;
        this.items = items;
        this.prediction = prediction;
        this.duplicatesOk = duplicatesOk;
        this.failureMessage = failureMessage;
        this.sendFailedReply = sendFailedReply;
        this.sendDuplicateOkReply = sendDuplicateOkReply;
    }

    public boolean isSendOkReply() {
        return sendOkReply;
    }

    public boolean isSendDuplicateFailedReply() {
        return sendDuplicateFailedReply;
    }

    /**
     * Returns the list instance held by the bean, so changes a caller makes to it also show up in
     * this bean.
     */
    public ArrayList<ItemBean> getItems() {
        return items;
    }

    public boolean isPrediction() {
        return prediction;
    }

    public boolean isDuplicatesOk() {
        return duplicatesOk;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public boolean isSendFailedReply() {
        return sendFailedReply;
    }

    public boolean isSendDuplicateOkReply() {
        return sendDuplicateOkReply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is sent as a single byte, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.sendOkReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendDuplicateFailedReply ? (byte) 1 : (byte) 0);
        // writeTypedList writes each ItemBean through its own writeToParcel and marks a null list
        // separately, so createTypedArrayList gives back null rather than an empty list.
        dest.writeTypedList(this.items);
        dest.writeByte(this.prediction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.duplicatesOk ? (byte) 1 : (byte) 0);
        dest.writeString(this.failureMessage);
        dest.writeByte(this.sendFailedReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendDuplicateOkReply ? (byte) 1 : (byte) 0);
    }

    protected ConfigBean(Parcel in) {
        this.sendOkReply = in.readByte() != 0;
        this.sendDuplicateFailedReply = in.readByte() != 0;
        // ItemBean.CREATOR must be supplied here because writeTypedList stored only the element
        // payloads and no class names.
        this.items = in.createTypedArrayList(ItemBean.CREATOR);
        this.prediction = in.readByte() != 0;
        this.duplicatesOk = in.readByte() != 0;
        this.failureMessage = in.readString();
        this.sendFailedReply = in.readByte() != 0;
        this.sendDuplicateOkReply = in.readByte() != 0;
    }

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel source) {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };
}

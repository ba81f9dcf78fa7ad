/*
 * Holds reply switches, a failure message, a prediction flag, a duplicates flag and a list of
 * ItemBean, and moves them through an Android Parcel. There are no setters, so values are fixed at
 * construction and only read afterwards. writeToParcel and the Parcel constructor, used by
 * CREATOR, process the eight fields in one fixed order: each boolean travels as a byte of 1 or 0,
 * and the list goes through writeTypedList and createTypedArrayList with ItemBean.CREATOR.
 */
package com.lorredex.navad.data.model;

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

    /**
     * Must read fields in exactly the order writeToParcel writes them. Each boolean is a bare
     * byte, so swapping two reads would silently swap their values rather than fail.
     */
    protected ConfigBean(Parcel in) {
        sendOkReply = in.readByte() != 0;
        sendDuplicateFailedReply = in.readByte() != 0;
        // createTypedArrayList returns null when writeTypedList was given null, so items can be
        // null after a round trip.
        items = in.createTypedArrayList(ItemBean.CREATOR);
        prediction = in.readByte() != 0;
        duplicatesOk = in.readByte() != 0;
        failureMessage = in.readString();
        sendFailedReply = in.readByte() != 0;
        sendDuplicateOkReply = in.readByte() != 0;
    }

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    public boolean isSendOkReply() {
        return sendOkReply;
    }

    public boolean isSendDuplicateFailedReply() {
        return sendDuplicateFailedReply;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this bean as well.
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
        // The six booleans sit around the list and the string in this order; the Parcel
        // constructor depends on the same sequence.
        dest.writeByte((byte) (sendOkReply ? 1 : 0));
        dest.writeByte((byte) (sendDuplicateFailedReply ? 1 : 0));
        dest.writeTypedList(items);
        dest.writeByte((byte) (prediction ? 1 : 0));
        dest.writeByte((byte) (duplicatesOk ? 1 : 0));
        dest.writeString(failureMessage);
        dest.writeByte((byte) (sendFailedReply ? 1 : 0));
        dest.writeByte((byte) (sendDuplicateOkReply ? 1 : 0));
    }
}

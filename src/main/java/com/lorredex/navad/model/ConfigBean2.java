/*
 * Holds a set of reply and duplicate flags, a failure message and a list of ItemBean2 entries, set
 * once by a constructor and read through getters. Android flattens it into a Parcel with
 * writeToParcel and rebuilds it through CREATOR and the Parcel constructor. Both must handle the
 * same eight fields in the same order, since a Parcel carries no field names.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ConfigBean2 implements Parcelable
{
    private boolean sendOkReply;
    private boolean sendDuplicateFailedReply;
    private ArrayList<ItemBean2> items;
    private boolean prediction;
    private boolean duplicatesOk;
    private String failureMessage;
    private boolean sendFailedReply;
    private boolean sendDuplicateOkReply;

    public ConfigBean2(boolean sendOkReply, boolean sendDuplicateFailedReply, ArrayList<ItemBean2> items,
            boolean prediction, boolean duplicatesOk, String failureMessage, boolean sendFailedReply,
            boolean sendDuplicateOkReply)
    {

        this.sendOkReply = sendOkReply;
        this.sendDuplicateFailedReply = sendDuplicateFailedReply;
        // The list reference is stored as given, not copied, so getItems hands back this same list
        // and a caller's changes to it show through the bean.
        this.items = items;
        this.prediction = prediction;
        this.duplicatesOk = duplicatesOk;
        this.failureMessage = failureMessage;
        this.sendFailedReply = sendFailedReply;
        this.sendDuplicateOkReply = sendDuplicateOkReply;
    }

    public boolean isSendOkReply()
    {
        return sendOkReply;
    }

    public boolean isSendDuplicateFailedReply()
    {
        return sendDuplicateFailedReply;
    }

    public ArrayList<ItemBean2> getItems()
    {
        return items;
    }

    public boolean isPrediction()
    {
        return prediction;
    }

    public boolean isDuplicatesOk()
    {
        return duplicatesOk;
    }

    public String getFailureMessage()
    {
        return failureMessage;
    }

    public boolean isSendFailedReply()
    {
        return sendFailedReply;
    }

    public boolean isSendDuplicateOkReply()
    {
        return sendDuplicateOkReply;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each boolean is one byte, 1 for true and 0 for false, and the reader treats any non-zero
        // byte as true; for example, sendOkReply false is written as 0 and read back as false.
        dest.writeByte(this.sendOkReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendDuplicateFailedReply ? (byte) 1 : (byte) 0);
        // writeTypedList writes the element count and then each ItemBean2 through its own
        // writeToParcel; a null list is written as a count of -1.
        dest.writeTypedList(this.items);
        dest.writeByte(this.prediction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.duplicatesOk ? (byte) 1 : (byte) 0);
        dest.writeString(this.failureMessage);
        dest.writeByte(this.sendFailedReply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sendDuplicateOkReply ? (byte) 1 : (byte) 0);
    }

    protected ConfigBean2(Parcel in)
    {
        this.sendOkReply = in.readByte() != 0;
        this.sendDuplicateFailedReply = in.readByte() != 0;
        // Uses ItemBean2.CREATOR to match the writeTypedList call above; a count of -1 makes
        // createTypedArrayList return null, so a null list stays null after the round trip.
        this.items = in.createTypedArrayList(ItemBean2.CREATOR);
        this.prediction = in.readByte() != 0;
        this.duplicatesOk = in.readByte() != 0;
        this.failureMessage = in.readString();
        this.sendFailedReply = in.readByte() != 0;
        this.sendDuplicateOkReply = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConfigBean2> CREATOR = new Parcelable.Creator<ConfigBean2>()
    {
        @Override
        public ConfigBean2 createFromParcel(Parcel source)
        {
            return new ConfigBean2(source);
        }

        @Override
        public ConfigBean2[] newArray(int size)
        {
            return new ConfigBean2[size];
        }
    };
}

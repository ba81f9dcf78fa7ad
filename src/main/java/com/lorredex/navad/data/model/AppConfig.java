/*
 * Extends ConfigBean3 with a duplicates flag, which Gson reads from the JSON key dupOk, and a
 * VoteData object. The Parcel constructor and writeToParcel first hand the base fields to
 * ConfigBean3, then handle the flag as one byte and vote as a value, so these two fields follow
 * the base fields in the stream.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppConfig extends ConfigBean3 {

    @SerializedName("dupOk")
    protected boolean duplicatesOk;
    private VoteData vote;


    public AppConfig(String description, String persianDate, ArrayList<ItemBean3> items, boolean prediction, int id, String date, VoteData vote) {
        // duplicatesOk is not set here, so it stays false unless Gson or a Parcel fills it.
        super(description, persianDate, items, prediction, id, date);
        this.vote = vote;
    }

    protected AppConfig(Parcel in) {
        super(in);
        duplicatesOk = in.readByte() != 0;
        // readValue needs VoteData's class loader to rebuild the object that writeValue wrote, and
        // a null vote comes back as null.
        vote = (VoteData) in.readValue(VoteData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeByte((byte) (duplicatesOk ? 1 : 0));
        dest.writeValue(vote);
    }


    public VoteData getVote() {
        return vote;
    }

    public void setVote(VoteData vote) {
        this.vote = vote;
    }

    public boolean isDuplicatesOk() {
        return duplicatesOk;
    }
}

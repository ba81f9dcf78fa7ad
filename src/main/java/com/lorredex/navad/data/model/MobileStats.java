/*
 * Extends ConfigBean3 with two strings, vote and destOption, and Gson binds destOption to the JSON
 * key dest. Parceling calls the parent first and then appends the two strings, and the Parcel
 * constructor reads them in the same order. getScore1 and getScore2 split destOption into two
 * numbers.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MobileStats extends ConfigBean3 {

    private String vote;
    @SerializedName("dest")
    private String destOption;

    public MobileStats(String title, String dest, ArrayList<ItemBean3> items, boolean emptyTitle, int type, String prompt, String vote, String destOption) {
        super(title, dest, items, emptyTitle, type, prompt);
        this.vote = vote;
        this.destOption = destOption;
    }

    protected MobileStats(Parcel in) {
        super(in);
        vote = in.readString();
        destOption = in.readString();
    }

    public static final Creator<MobileStats> CREATOR = new Creator<MobileStats>() {
        @Override
        public MobileStats createFromParcel(Parcel in) {
            return new MobileStats(in);
        }

        @Override
        public MobileStats[] newArray(int size) {
            return new MobileStats[size];
        }
    };

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public String getDestOption() {
        return destOption;
    }

    public void setDestOption(String destOption) {
        this.destOption = destOption;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(vote);
        dest.writeString(destOption);
    }

    /**
     * Parses only the first character of destOption, so "21" gives 2; a null or empty value gives
     * -1, and a non-digit first character throws NumberFormatException.
     */
    public int getScore1() {
        if (TextUtils.isEmpty(getDestOption())) return -1;
        return Integer.valueOf(getDestOption().substring(0, 1));
    }

    /**
     * Parses everything after the first character, so "21" gives 1 and "310" gives 10; a null or
     * empty value gives -1.
     */
    public int getScore2() {
        if (TextUtils.isEmpty(getDestOption())) return -1;
        return Integer.valueOf(getDestOption().substring(1));
    }

}

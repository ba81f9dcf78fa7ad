/*
 * Carries a batch of updated MatchResultBean and TeamResultBean objects together with a long
 * timestamp and a curWeek value, and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor share one order: timestamp, curWeek, the match list,
 * then the team list.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchResultResponseBean extends ResponseBean implements Parcelable, Serializable {

    private List<MatchResultBean> matchUpdates;
    private List<TeamResultBean> teamUpdates;
    private long timestamp;
    private int curWeek;

    public MatchResultResponseBean(long timestamp, int curWeek, ArrayList<MatchResultBean> matchUpdates, ArrayList<TeamResultBean> teamUpdates) {
        this.timestamp = timestamp;
        this.curWeek = curWeek;
        this.matchUpdates = matchUpdates;
        this.teamUpdates = teamUpdates;
    }

    /**
     * Sets only the match list. teamUpdates stays null and timestamp and curWeek stay 0, so
     * callers of getTeamUpdates must handle null.
     */
    public MatchResultResponseBean(List<MatchResultBean> matchUpdates) {
        this.matchUpdates = matchUpdates;
    }

    public List<MatchResultBean> getMatchUpdates() {
        return matchUpdates;
    }

    public void setMatchUpdates(ArrayList<MatchResultBean> matchUpdates) {
        this.matchUpdates = matchUpdates;
    }

    public List<TeamResultBean> getTeamUpdates() {
        return teamUpdates;
    }

    public void setTeamUpdates(ArrayList<TeamResultBean> teamUpdates) {
        this.teamUpdates = teamUpdates;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCurWeek() {
        return curWeek;
    }

    public void setCurWeek(int curWeek) {
        this.curWeek = curWeek;
    }

    /**
     * Both lists are created before reading, and readList appends into them. An unparceled
     * instance therefore always has non-null lists, and each holds only what was read.
     */
    protected MatchResultResponseBean(Parcel in) {
        matchUpdates = new ArrayList<>();
        teamUpdates = new ArrayList<>();
        timestamp = in.readLong();
        curWeek = in.readInt();
        in.readList(matchUpdates, MatchResultBean.class.getClassLoader());
        in.readList(teamUpdates, MatchResultBean.class.getClassLoader());
    }

    /**
     * writeList stores each element through writeValue together with its type, so every element
     * must be a type Parcel can write, such as a Parcelable. The timestamp and curWeek come first
     * because the constructor reads them first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeInt(curWeek);
        dest.writeList(matchUpdates);
        dest.writeList(teamUpdates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchResultResponseBean> CREATOR = new Creator<MatchResultResponseBean>() {
        @Override
        public MatchResultResponseBean createFromParcel(Parcel in) {
            return new MatchResultResponseBean(in);
        }

        @Override
        public MatchResultResponseBean[] newArray(int size) {
            return new MatchResultResponseBean[size];
        }
    };
}

/*
 * Holds a batch of result updates, a timestamp and a week number, and carries them between Android
 * components as a Parcelable. writeToParcel writes the timestamp, the week, the match list and the
 * team list in that order. The Parcel constructor reads them back in the same order, so the two
 * must change together. CREATOR is the hook Android uses to rebuild an instance from a Parcel.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MatchResultResponseBean extends ResponseBean implements Parcelable {

    private long timestamp;
    private int curWeek;

    private List<MatchResultBean> matchUpdates;

    private List<TeamResultBean> teamUpdates;

    public MatchResultResponseBean(long timestamp, int curWeek, ArrayList<MatchResultBean> matchUpdates, ArrayList<TeamResultBean> teamUpdates) {
        this.timestamp = timestamp;
        this.curWeek = curWeek;
        this.matchUpdates = matchUpdates;
        this.teamUpdates = teamUpdates;
    }

    /**
     * Sets only the match list, so teamUpdates stays null and timestamp and curWeek stay zero
     * until their setters are called.
     */
    public MatchResultResponseBean(List<MatchResultBean> matchUpdates) {
        this.matchUpdates = matchUpdates;
    }

    public List<MatchResultBean> getMatchUpdates() {
        return matchUpdates;
    }

    public List<TeamResultBean> getTeamUpdates() {
        return teamUpdates;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCurWeek() {
        return curWeek;
    }

    public void setTeamUpdates(ArrayList<TeamResultBean> teamUpdates) {
        this.teamUpdates = teamUpdates;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCurWeek(int curWeek) {
        this.curWeek = curWeek;
    }

    public void setMatchUpdates(ArrayList<MatchResultBean> matchUpdates) {
        this.matchUpdates = matchUpdates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeInt(this.curWeek);
        // writeList writes each element with a type tag, so every element must be a type a Parcel
        // can write, such as a Parcelable bean.
        dest.writeList(this.matchUpdates);
        dest.writeList(this.teamUpdates);
    }

    protected MatchResultResponseBean(Parcel in) {
        // Both lists are created first because readList appends into an existing list rather than
        // returning a new one.
        this.matchUpdates=new ArrayList<>();
        this.teamUpdates =new ArrayList<>();
        this.timestamp = in.readLong();
        this.curWeek = in.readInt();
        in.readList(this.matchUpdates, MatchResultBean.class.getClassLoader());
        in.readList(this.teamUpdates, MatchResultBean.class.getClassLoader());
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Parcelable.Creator<MatchResultResponseBean> CREATOR = new Parcelable.Creator<MatchResultResponseBean>() {
        @Override
        public MatchResultResponseBean createFromParcel(Parcel source) {
            return new MatchResultResponseBean(source);
        }

        @Override
        public MatchResultResponseBean[] newArray(int size) {
            return new MatchResultResponseBean[size];
        }
    };
}

/*
 * Represents one entry of a match listing: either a divider, or a match with an id, time, two team
 * ids and a group. The boolean constructor builds a divider, and the five-argument constructor
 * fills in the match data and sets divider to false. Both kinds write the same six fields to a
 * Parcel, in the same order.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchBean implements Parcelable {
    private boolean divider;
    private int matchId;
    private String time;
    private String team1Id;
    private String team2Id;
    private String group;

    /**
     * Sets only the divider flag. matchId stays 0 and the four strings stay null, and those
     * defaults are what get written into a Parcel.
     */
    public MatchBean(boolean divider) {
        this.divider = divider;
    }

    public MatchBean(int matchId, String time, String team1Id, String team2Id, String group) {
        this.matchId = matchId;
        this.time = time;
        this.team1Id = team1Id;
        this.team2Id = team2Id;
        this.group = group;
        // Setting divider to false here means an entry with match data is never mistaken for a
        // divider by isDivider.
        divider=false;
    }

    public boolean isDivider() {
        return divider;
    }

    public int getMatchId() {
        return matchId;
    }

    public String getTime() {
        return time;
    }

    public String getTeam1Id() {
        return team1Id;
    }

    public String getTeam2Id() {
        return team2Id;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The divider byte goes first for every entry. A divider's null strings are written and
        // read back as null, and its matchId as 0.
        dest.writeByte(this.divider ? (byte) 1 : (byte) 0);
        dest.writeInt(this.matchId);
        dest.writeString(this.time);
        dest.writeString(this.team1Id);
        dest.writeString(this.team2Id);
        dest.writeString(this.group);
    }

    protected MatchBean(Parcel in) {
        this.divider = in.readByte() != 0;
        this.matchId = in.readInt();
        this.time = in.readString();
        this.team1Id = in.readString();
        this.team2Id = in.readString();
        this.group = in.readString();
    }

    public static final Creator<MatchBean> CREATOR = new Creator<MatchBean>() {
        @Override
        public MatchBean createFromParcel(Parcel source) {
            return new MatchBean(source);
        }

        @Override
        public MatchBean[] newArray(int size) {
            return new MatchBean[size];
        }
    };
}

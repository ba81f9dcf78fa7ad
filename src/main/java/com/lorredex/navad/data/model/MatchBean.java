/*
 * Represents either a match row, with an id, time text, two team id strings and a group, or a
 * divider entry that carries only the divider flag. The one-argument constructor leaves the match
 * fields at 0 or null, while the five-argument constructor fills them and sets divider to false.
 * Both kinds travel through an Android Parcel with the flag first. Callers should check isDivider
 * before using the other getters, because a divider returns 0 or null from them.
 */
package com.lorredex.navad.data.model;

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
     * Passing false gives an entry that is neither a divider nor filled with match data.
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

        divider = false;
    }

    /**
     * Read order mirrors writeToParcel: the flag byte, the int id, then four strings. A divider
     * still sends its null strings through the parcel, and they come back as null.
     */
    protected MatchBean(Parcel in) {
        divider = in.readByte() != 0;
        matchId = in.readInt();
        time = in.readString();
        team1Id = in.readString();
        team2Id = in.readString();
        group = in.readString();
    }

    public static final Creator<MatchBean> CREATOR = new Creator<MatchBean>() {
        @Override
        public MatchBean createFromParcel(Parcel in) {
            return new MatchBean(in);
        }

        @Override
        public MatchBean[] newArray(int size) {
            return new MatchBean[size];
        }
    };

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
        // The divider flag goes first as one byte, 1 or 0, so a divider keeps the same layout as a
        // match row.
        dest.writeByte((byte) (divider ? 1 : 0));
        dest.writeInt(matchId);
        dest.writeString(time);
        dest.writeString(team1Id);
        dest.writeString(team2Id);
        dest.writeString(group);
    }
}

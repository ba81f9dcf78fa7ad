/*
 * Carries one match row for display: the date and time, group title and group, both team names
 * with their int flag values, an optional MatchResultBean, and match and header ids. Values are
 * fixed by the constructor and only read back through getters. It moves between Android components
 * as a Parcelable. writeToParcel writes the fields in one order, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order, with -1 standing in for a null date
 * or time.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MatchViewBean implements Parcelable {

    private Date date;

    private String group_title;

    private String team1_name;
    private String team2_name;

    private int team1_flag;
    private int team2_flag;

    private Date time;


    private MatchResultBean matchResultBean;
    private String group;
    private int match_id;
    private int header_id;


    public MatchViewBean(Date date, String group_title, String team1_name, String team2_name, int team1_flag, int team2_flag, Date time, MatchResultBean matchResultBean, String group, int match_id, int header_id) {
        this.date = date;
        this.group_title = group_title;
        this.team1_name = team1_name;
        this.team2_name = team2_name;
        this.team1_flag = team1_flag;
        this.team2_flag = team2_flag;
        this.time = time;
        this.matchResultBean = matchResultBean;
        this.group = group;
        this.match_id = match_id;
        this.header_id = header_id;
    }

    public Date getDate() {
        return date;
    }

    public String getGroup_title() {
        return group_title;
    }

    public String getTeam1_name() {
        return team1_name;
    }

    public String getTeam2_name() {
        return team2_name;
    }

    public int getTeam1_flag() {
        return team1_flag;
    }

    public int getTeam2_flag() {
        return team2_flag;
    }

    public Date getTime() {
        return time;
    }

    public MatchResultBean getMatchResultBean() {
        return matchResultBean;
    }

    public String getGroup() {
        return group;
    }

    public int getMatch_id() {
        return match_id;
    }

    public int getHeader_id() {
        return header_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Dates travel as epoch milliseconds, and a null date is written as -1 so the reader can
        // tell it apart; for example, new Date(1500) goes out as 1500.
        parcel.writeLong(date != null ? date.getTime() : -1);
        parcel.writeString(group_title);
        parcel.writeString(team1_name);
        parcel.writeString(team2_name);
        parcel.writeInt(team1_flag);
        parcel.writeInt(team2_flag);
        // Uses the same null-as-minus-one encoding as date, decoded the same way in the Parcel
        // constructor.
        parcel.writeLong(time != null ? time.getTime() : -1);
        // The nested bean is written together with its class name, so the reader must pass a class
        // loader that can find MatchResultBean.
        parcel.writeParcelable(matchResultBean, i);
        parcel.writeString(group);
        parcel.writeInt(match_id);
        parcel.writeInt(header_id);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a change to one side must be
     * mirrored in the other, or every later field is misread.
     */
    protected MatchViewBean(Parcel parcel) {
        // -1 marks a null date
        long dateMillis = parcel.readLong();
        date = dateMillis == -1 ? null : new Date(dateMillis);
        group_title = parcel.readString();
        team1_name = parcel.readString();
        team2_name = parcel.readString();
        team1_flag = parcel.readInt();
        team2_flag = parcel.readInt();
        long timeMillis = parcel.readLong();
        time = timeMillis != -1 ? new Date(timeMillis) : null;
        matchResultBean = parcel.readParcelable(MatchResultBean.class.getClassLoader());
        group = parcel.readString();
        match_id = parcel.readInt();
        header_id = parcel.readInt();
    }

    public static final Creator<MatchViewBean> CREATOR = new Creator<MatchViewBean>() {
        @Override
        public MatchViewBean createFromParcel(Parcel parcel) {
            return new MatchViewBean(parcel);
        }

        @Override
        public MatchViewBean[] newArray(int i) {
            return new MatchViewBean[i];
        }
    };
}

/*
 * Holds what one match row needs: dates, group labels, team names, two int flag values, an
 * optional result, and ids for the match and its header. Once built it does not change, since it
 * has only getters and the long constructor sets every field. Parcelling writes and reads the
 * eleven fields in the same order and encodes each Date as epoch milliseconds, using -1 for null.
 * The nested MatchResultBean is parcelled through its own CREATOR.
 */
package com.lorredex.navad.model;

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
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no null long, so a null date is written as -1. For example, a date of 1000
        // ms writes 1000 and reads back as new Date(1000), while null writes -1 and reads back as
        // null. A Date whose time is exactly -1 ms also reads back as null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeString(this.group_title);
        dest.writeString(this.team1_name);
        dest.writeString(this.team2_name);
        dest.writeInt(this.team1_flag);
        dest.writeInt(this.team2_flag);
        dest.writeLong(this.time != null ? this.time.getTime() : -1);
        // writeParcelable stores the class name, so a null matchResultBean is written as a null
        // marker and readParcelable returns null for it.
        dest.writeParcelable(this.matchResultBean, flags);
        dest.writeString(this.group);
        dest.writeInt(this.match_id);
        dest.writeInt(this.header_id);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reading one out of turn would
     * shift every later value.
     */
    protected MatchViewBean(Parcel in) {
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.group_title = in.readString();
        this.team1_name = in.readString();
        this.team2_name = in.readString();
        this.team1_flag = in.readInt();
        this.team2_flag = in.readInt();
        long tmpTime = in.readLong();
        // Uses the same -1 rule as date with the condition flipped: -1 gives null and any other
        // value gives a Date.
        this.time = tmpTime != -1 ? new Date(tmpTime) : null;
        this.matchResultBean = in.readParcelable(MatchResultBean.class.getClassLoader());
        this.group = in.readString();
        this.match_id = in.readInt();
        this.header_id = in.readInt();
    }

    public static final Parcelable.Creator<MatchViewBean> CREATOR = new Parcelable.Creator<MatchViewBean>() {
        @Override
        public MatchViewBean createFromParcel(Parcel source) {
            return new MatchViewBean(source);
        }

        @Override
        public MatchViewBean[] newArray(int size) {
            return new MatchViewBean[size];
        }
    };
}

/*
 * Holds a tournament's name, menu, logo, start and end as plain strings; start and end are not
 * parsed into dates here. Only the constructor sets these values. As a Parcelable, it writes the
 * five strings in declaration order, and the Parcel constructor, via CREATOR, reads them back in
 * that order.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TournamentBean implements Parcelable {


    private String name;
    private String menu;
    private String logo;
    private String start;
    private String end;


    public TournamentBean(String name, String menu, String logo, String start, String end) {
        this.name = name;
        this.menu = menu;
        this.logo = logo;
        this.start = start;
        this.end = end;
    }

    public String getName() {
        return name;
    }

    public String getMenu() {
        return menu;
    }

    public String getLogo() {
        return logo;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.menu);
        dest.writeString(this.logo);
        dest.writeString(this.start);
        dest.writeString(this.end);
    }

    /**
     * Reads must stay in the same order as writeToParcel (name, menu, logo, start, end), because
     * the strings are read by position and a swap would not fail, only misassign.
     */
    protected TournamentBean(Parcel in) {
        this.name = in.readString();
        this.menu = in.readString();
        this.logo = in.readString();
        this.start = in.readString();
        this.end = in.readString();
    }

    public static final Creator<TournamentBean> CREATOR = new Creator<TournamentBean>() {
        @Override
        public TournamentBean createFromParcel(Parcel source) {
            return new TournamentBean(source);
        }

        @Override
        public TournamentBean[] newArray(int size) {
            return new TournamentBean[size];
        }
    };
}

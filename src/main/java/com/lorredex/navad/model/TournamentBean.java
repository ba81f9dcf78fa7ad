/*
 * Holds a tournament's name, menu, logo, start and end as plain strings, set once by the
 * constructor or a Parcel and then only read. start and end are kept exactly as given and are
 * never parsed as dates. The Parcel form is five strings, written and read in the same order
 * through TournamentBeanCreator. Because every field has the same type, a reordered read would not
 * fail but would silently move values between fields.
 */
package com.lorredex.navad.model;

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

    public static final Creator<TournamentBean> CREATOR = new TournamentBeanCreator();

    protected TournamentBean(Parcel in) {
        this.name = in.readString();
        this.menu = in.readString();
        this.logo = in.readString();
        this.start = in.readString();
        this.end = in.readString();
    }
}

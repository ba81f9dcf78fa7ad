/*
 * Holds a league standing list, which Gson reads from the JSON key standing, together with top and
 * bottom ints, and moves them through an Android Parcel. writeToParcel writes the list with
 * writeList and then the two ints, and the Parcel constructor reads them back in that order. top
 * and bottom have setters, but the list can only be replaced through the constructor.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LeagueTableResponseBean extends ResponseBean implements Parcelable {

    @SerializedName("standing")
    private List<TableResultBean> tableResultBeen;

    private int top;
    private int bottom;

    public LeagueTableResponseBean(List<TableResultBean> tableResultBeen, int top, int bottom) {
        this.tableResultBeen = tableResultBeen;
        this.top = top;
        this.bottom = bottom;
    }

    protected LeagueTableResponseBean(Parcel in) {
        // readList appends into an existing list, so an empty ArrayList is created first. After a
        // round trip the field is therefore an ArrayList, whatever List type was stored before.
        tableResultBeen = new ArrayList<>();
        // writeList stores each element with a type tag, and the TableResultBean class loader lets
        // readList rebuild those elements.
        in.readList(tableResultBeen, TableResultBean.class.getClassLoader());
        top = in.readInt();
        bottom = in.readInt();
    }

    public static final Creator<LeagueTableResponseBean> CREATOR = new Creator<LeagueTableResponseBean>() {
        @Override
        public LeagueTableResponseBean createFromParcel(Parcel in) {
            return new LeagueTableResponseBean(in);
        }

        @Override
        public LeagueTableResponseBean[] newArray(int size) {
            return new LeagueTableResponseBean[size];
        }
    };

    public List<TableResultBean> getTableResultBeen() {
        return tableResultBeen;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list must come first, because the constructor reads it before the two ints.
        dest.writeList(tableResultBeen);
        dest.writeInt(top);
        dest.writeInt(bottom);
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

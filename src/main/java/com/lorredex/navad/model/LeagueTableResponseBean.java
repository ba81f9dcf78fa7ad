/*
 * Wraps a list of TableResultBean rows in a ResponseBean subclass that can be parceled. Unlike the
 * typed lists in the other beans, this list is written with writeList and read back into a new
 * ArrayList.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorredex.navad.data.model.TableResultBean;

import java.util.ArrayList;
import java.util.List;

public class LeagueTableResponseBean extends ResponseBean implements Parcelable {
    private List<TableResultBean> tableResultBeen;

    public LeagueTableResponseBean(List<TableResultBean> tableResultBeen) {
        this.tableResultBeen = tableResultBeen;
    }

    public List<TableResultBean> getTableResultBeen() {
        return tableResultBeen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, which is why the constructor reads them back
        // using TableResultBean's class loader.
        dest.writeList(this.tableResultBeen);
    }

    protected LeagueTableResponseBean(Parcel in) {
        // The constructor always creates and fills a new ArrayList, so after unparceling the list
        // is an ArrayList whatever List type was passed to the public constructor.
        this.tableResultBeen = new ArrayList<>();
        in.readList(this.tableResultBeen, TableResultBean.class.getClassLoader());
    }

    public static final Creator<LeagueTableResponseBean> CREATOR = new Creator<LeagueTableResponseBean>() {
        @Override
        public LeagueTableResponseBean createFromParcel(Parcel source) {
            return new LeagueTableResponseBean(source);
        }

        @Override
        public LeagueTableResponseBean[] newArray(int size) {
            return new LeagueTableResponseBean[size];
        }
    };
}

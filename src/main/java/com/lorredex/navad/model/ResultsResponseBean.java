/*
 * Wraps a return code, a message, a nested ResultBean and a last-update string, set once by the
 * constructor and read through getters. It crosses Android component boundaries as a Parcel, and
 * writeToParcel and the Parcel constructor handle the four fields in the same order.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultsResponseBean extends ResponseBean implements Parcelable
{
    private int returnCode;
    private String message;
    private ResultBean results;
    private String lastUpdate;

    public ResultsResponseBean(int returnCode, String message, ResultBean results, String lastUpdate)
    {
        this.returnCode = returnCode;
        this.message = message;
        this.results = results;
        this.lastUpdate = lastUpdate;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public String getMessage()
    {
        return message;
    }

    public ResultBean getResults()
    {
        return results;
    }

    public String getLastUpdate()
    {
        return lastUpdate;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.returnCode);
        dest.writeString(this.message);
        // writeParcelable records the class name ahead of the ResultBean's own data; a null
        // results value is written as a null marker and read back as null.
        dest.writeParcelable(this.results, 0);
        dest.writeString(this.lastUpdate);
    }

    protected ResultsResponseBean(Parcel in)
    {
        this.returnCode = in.readInt();
        this.message = in.readString();
        // ResultBean's class loader is needed to resolve the stored class name to that class and
        // its CREATOR.
        this.results = in.readParcelable(ResultBean.class.getClassLoader());
        this.lastUpdate = in.readString();
    }

    public static final Parcelable.Creator<ResultsResponseBean> CREATOR = new Parcelable.Creator<ResultsResponseBean>()
    {
        @Override
        public ResultsResponseBean createFromParcel(Parcel source)
        {
            return new ResultsResponseBean(source);
        }

        @Override
        public ResultsResponseBean[] newArray(int size)
        {
            return new ResultsResponseBean[size];
        }
    };
}

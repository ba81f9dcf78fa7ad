/*
 * Wraps a return code, a message, a list of TopPredictionBean entries and a last-update string so
 * they can pass between Android components as a Parcel. The list is written with writeList, which
 * tags each element with its type, and is read back into a new ArrayList. The field order must
 * match on both sides.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TopPredictionsResponseBean extends ResponseBean implements Parcelable
{
    private int returnCode;
    private String message;
    private ArrayList<TopPredictionBean> topPredictions;
    private String lastUpdate;

    public TopPredictionsResponseBean(int returnCode, String message, ArrayList<TopPredictionBean> topPredictions, String lastUpdate)
    {
        this.returnCode = returnCode;
        this.message = message;
        // The list reference is kept as given and getTopPredictions returns it unchanged, so
        // callers share it with the bean.
        this.topPredictions = topPredictions;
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

    public ArrayList<TopPredictionBean> getTopPredictions()
    {
        return topPredictions;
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
        dest.writeList(this.topPredictions);
        dest.writeString(this.lastUpdate);
    }

    protected TopPredictionsResponseBean(Parcel in)
    {
        this.returnCode = in.readInt();
        this.message = in.readString();
        // readList appends into the list passed in, so an empty one is created first; a null list
        // that was written comes back empty, not null.
        this.topPredictions = new ArrayList<TopPredictionBean>();
        in.readList(this.topPredictions, TopPredictionBean.class.getClassLoader());
        this.lastUpdate = in.readString();
    }

    public static final Parcelable.Creator<TopPredictionsResponseBean> CREATOR = new Parcelable.Creator<TopPredictionsResponseBean>()
    {
        @Override
        public TopPredictionsResponseBean createFromParcel(Parcel source)
        {
            return new TopPredictionsResponseBean(source);
        }

        @Override
        public TopPredictionsResponseBean[] newArray(int size)
        {
            return new TopPredictionsResponseBean[size];
        }
    };
}

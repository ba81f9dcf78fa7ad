/*
 * Bundles two prediction counts, a list of top predictions and a MatchStatResult into one
 * Parcelable. Writing and reading follow the same order: predCount, predsCount, the typed list,
 * then the nested result. The nested result parcels itself through its own writeToParcel and
 * CREATOR, so MatchStatResult must stay Parcelable.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MatchStatsResponseBean extends ResponseBean implements Parcelable {

    private int predCount;

    private int predsCount;

    private List<TopPredictions> topPreds;

    private MatchStatResult results;

    public int getPredCount() {
        return predCount;
    }

    public void setPredCount(int predCount) {
        this.predCount = predCount;
    }

    public int getPredsCount() {
        return predsCount;
    }

    public void setPredsCount(int predsCount) {
        this.predsCount = predsCount;
    }

    public List<TopPredictions> getTopPreds() {
        return topPreds;
    }

    public void setTopPreds(List<TopPredictions> topPreds) {
        this.topPreds = topPreds;
    }

    public MatchStatResult getResults() {
        return results;
    }

    public void setResults(MatchStatResult results) {
        this.results = results;
    }

    public MatchStatsResponseBean(int predCount, int predsCount, List<TopPredictions> topPreds, MatchStatResult results) {
        this.predCount = predCount;
        this.predsCount = predsCount;
        this.topPreds = topPreds;
        this.results = results;
    }

    protected MatchStatsResponseBean(Parcel in) {
        this.predCount = in.readInt();
        this.predsCount = in.readInt();
        // createTypedArrayList rebuilds each element with TopPredictions.CREATOR, because
        // writeTypedList stores no class tag and the reader must supply the element type itself.
        this.topPreds = in.createTypedArrayList(TopPredictions.CREATOR);
        // readParcelable reads the class name that writeParcelable stored and loads it with this
        // class loader to find the matching CREATOR.
        this.results = in.readParcelable(MatchStatResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.predCount);
        dest.writeInt(this.predsCount);
        dest.writeTypedList(this.topPreds);
        // Passes the flags through, so the nested result is written under the same write flags as
        // this bean.
        dest.writeParcelable(this.results, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MatchStatsResponseBean> CREATOR = new Parcelable.Creator<MatchStatsResponseBean>() {
        @Override
        public MatchStatsResponseBean createFromParcel(Parcel source) {
            return new MatchStatsResponseBean(source);
        }

        @Override
        public MatchStatsResponseBean[] newArray(int size) {
            return new MatchStatsResponseBean[size];
        }
    };
}

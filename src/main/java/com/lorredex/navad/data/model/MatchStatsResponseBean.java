/*
 * Gathers the statistics for one match into one object that can be Parcelled or Java-serialized.
 * These include counts, scores, minutes, status, level, the r1, r2, p1 and p2 values, a list of
 * TopPredictions, a MatchStatResult and a Venue. writeToParcel and the Parcel constructor agree on
 * a fixed sequence: the twelve ints, then a presence flag and the prediction list, then results
 * and venue as tagged values. A nested Parcelable object is written by its own writeToParcel, so
 * its format is kept in its own class.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchStatsResponseBean extends ResponseBean implements Parcelable, Serializable {
    private int pcount;
    private int scount;
    private int tcount;
    private int score1;
    private int score2;
    private int minutes;
    private int status;
    private int level;
    private int r1;
    private int r2;
    private int p1;
    private int p2;
    private List<TopPredictions> topPreds;
    private MatchStatResult results;
    private Venue venue;

    /**
     * Leaves topPreds, results and venue null and every int 0, and writeToParcel accepts all three
     * nulls.
     */
    public MatchStatsResponseBean() {
    }

    /**
     * Stores the list and both objects by reference, so later changes to the caller's list show
     * through getTopPreds. Note that venue precedes topPreds and results in the argument order,
     * unlike the field order.
     */
    public MatchStatsResponseBean(int pcount, int scount, int tcount, int score1, int score2, int minutes, int status, int level, int r1, int r2, int p1, int p2, Venue venue, List<TopPredictions> topPreds, MatchStatResult results) {
        this.pcount = pcount;
        this.scount = scount;
        this.tcount = tcount;
        this.score1 = score1;
        this.score2 = score2;
        this.minutes = minutes;
        this.status = status;
        this.level = level;
        this.r1 = r1;
        this.r2 = r2;
        this.p1 = p1;
        this.p2 = p2;
        this.venue = venue;
        this.topPreds = topPreds;
        this.results = results;
    }

    public int getPcount() {
        return pcount;
    }

    public int getTcount() {
        return tcount;
    }

    public void setTcount(int tcount) {
        this.tcount = tcount;
    }

    public void setPcount(int pcount) {
        this.pcount = pcount;
    }

    public int getScount() {
        return scount;
    }

    public void setScount(int scount) {
        this.scount = scount;
    }

    public int getScore1() {
        return score1;
    }

    public void setScore1(int score1) {
        this.score1 = score1;
    }

    public int getScore2() {
        return score2;
    }

    public void setScore2(int score2) {
        this.score2 = score2;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getR1() {
        return r1;
    }

    public void setR1(int r1) {
        this.r1 = r1;
    }

    public int getR2() {
        return r2;
    }

    public void setR2(int r2) {
        this.r2 = r2;
    }

    public int getP1() {
        return p1;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    /**
     * Reads in the order writeToParcel writes, since the parcel holds no field names. A flag byte
     * of 0x01 means a list follows and is read into a new ArrayList. Any other value means
     * topPreds was null and no list data follows, so a null list stays null rather than becoming
     * an empty one.
     */
    protected MatchStatsResponseBean(Parcel in) {
        pcount = in.readInt();
        scount = in.readInt();
        tcount = in.readInt();
        score1 = in.readInt();
        score2 = in.readInt();
        minutes = in.readInt();
        status = in.readInt();
        level = in.readInt();
        r1 = in.readInt();
        r2 = in.readInt();
        p1 = in.readInt();
        p2 = in.readInt();
        if (in.readByte() == 0x01) {
            topPreds = new ArrayList<>();
            in.readList(topPreds, TopPredictions.class.getClassLoader());
        } else {
            topPreds = null;
        }
        // readValue reads the type tag written by writeValue, returns null for a null value, and
        // uses the given class loader to find the concrete class. The cast throws
        // ClassCastException if the parcel holds a different type at this position.
        results = (MatchStatResult) in.readValue(MatchStatResult.class.getClassLoader());
        venue = (Venue) in.readValue(Venue.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pcount);
        dest.writeInt(scount);
        dest.writeInt(tcount);
        dest.writeInt(score1);
        dest.writeInt(score2);
        dest.writeInt(minutes);
        dest.writeInt(status);
        dest.writeInt(level);
        dest.writeInt(r1);
        dest.writeInt(r2);
        dest.writeInt(p1);
        dest.writeInt(p2);
        // A single byte records whether the list exists, because the reader must know before
        // calling readList. For example, a null list writes only 0x00, while a list of two
        // predictions writes 0x01 followed by the list.
        if (topPreds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(topPreds);
        }
        // writeValue tags each value with its type, which also records null, so results and venue
        // need no separate presence flag.
        dest.writeValue(results);
        dest.writeValue(venue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MatchStatsResponseBean> CREATOR = new Creator<MatchStatsResponseBean>() {
        @Override
        public MatchStatsResponseBean createFromParcel(Parcel in) {
            return new MatchStatsResponseBean(in);
        }

        @Override
        public MatchStatsResponseBean[] newArray(int size) {
            return new MatchStatsResponseBean[size];
        }
    };
}

/*
 * Gathers a TopNewsBean list, a PointAndRankBean score, a ConfigBean3, a TournamentBean, an
 * AdInfoBean, the current week and a participation count into one ResponseBean subclass that is
 * also Parcelable. Each nested bean is flattened by its own writeToParcel inside this object's
 * Parcel. The write order differs from the constructor argument order; only writeToParcel and the
 * Parcel constructor have to agree.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FirstPageResponseBean extends ResponseBean implements Parcelable {
    private int participations;
    private ArrayList<TopNewsBean> topNews;
    private PointAndRankBean score;
    private int curWeek;
    private ConfigBean3 config;
    private TournamentBean tournament;
    private AdInfoBean ad;

    /**
     * Argument order (list, beans, then curWeek and participations) differs from both the field
     * order and the Parcel order, so match arguments by name, not by position.
     */
    public FirstPageResponseBean(ArrayList<TopNewsBean> topNews, PointAndRankBean score, ConfigBean3 config, TournamentBean tournament, AdInfoBean ad, int curWeek, int participations) {
        this.topNews = topNews;
        this.score = score;
        this.config = config;
        this.tournament = tournament;
        this.ad = ad;
        this.curWeek = curWeek;
        this.participations = participations;
    }

    public ArrayList<TopNewsBean> getTopNews() {
        return topNews;
    }

    public PointAndRankBean getScore() {
        return score;
    }

    public ConfigBean3 getConfig() {
        return config;
    }

    public TournamentBean getTournament() {
        return tournament;
    }

    public AdInfoBean getAd() {
        return ad;
    }

    public int getCurWeek() {
        return curWeek;
    }

    public int getParticipations() {
        return participations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints are placed around the list and the score, and the reader must call readInt
        // at those same two positions.
        dest.writeInt(this.participations);
        dest.writeTypedList(this.topNews);
        // Nested beans are written with the flags this call received, each preceded by its class
        // name. A null bean comes back as null from readParcelable.
        dest.writeParcelable(this.score, flags);
        dest.writeInt(this.curWeek);
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.tournament, flags);
        dest.writeParcelable(this.ad, flags);
    }

    protected FirstPageResponseBean(Parcel in) {
        this.participations = in.readInt();
        // TopNewsBean.CREATOR is needed because the typed list stores no class names.
        this.topNews = in.createTypedArrayList(TopNewsBean.CREATOR);
        this.score = in.readParcelable(PointAndRankBean.class.getClassLoader());
        this.curWeek = in.readInt();
        this.config = in.readParcelable(ConfigBean3.class.getClassLoader());
        this.tournament = in.readParcelable(TournamentBean.class.getClassLoader());
        this.ad = in.readParcelable(AdInfoBean.class.getClassLoader());
    }

    public static final Creator<FirstPageResponseBean> CREATOR = new Creator<FirstPageResponseBean>() {
        @Override
        public FirstPageResponseBean createFromParcel(Parcel source) {
            return new FirstPageResponseBean(source);
        }

        @Override
        public FirstPageResponseBean[] newArray(int size) {
            return new FirstPageResponseBean[size];
        }
    };
}

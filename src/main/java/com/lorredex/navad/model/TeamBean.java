/*
 * Describes one team with four fields, which the constructor or a Parcel sets once and only
 * getters read afterwards. writeToParcel and the protected constructor, reached through
 * TeamBeanCreator, keep the order teamId, teamName, group, teamIndex. Here teamId and group are
 * strings, unlike the int fields of TableResultBean.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamBean implements Parcelable {
    private String teamId;
    private String teamName;
    private String group;
    private int teamIndex;

    public TeamBean(String teamId, String teamName, String group, int teamIndex) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.group = group;
        this.teamIndex = teamIndex;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getGroup() {
        return group;
    }

    public int getTeamIndex() {
        return teamIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.teamId);
        dest.writeString(this.teamName);
        dest.writeString(this.group);
        dest.writeInt(this.teamIndex);
    }

    public static final Creator<TeamBean> CREATOR = new TeamBeanCreator();

    /**
     * The first three reads are all strings, so reordering them would not fail but would silently
     * swap values.
     */
    protected TeamBean(Parcel in) {
        this.teamId = in.readString();
        this.teamName = in.readString();
        this.group = in.readString();
        this.teamIndex = in.readInt();
    }
}

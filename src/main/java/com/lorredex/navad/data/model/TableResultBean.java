package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A row of the live league table, TB_LIVE_LEAGUE. teamName and teamFlag are not stored: they come
 * from the join with TB_TEAMS.
 */
@DatabaseTable(tableName = "TB_LIVE_LEAGUE")
public class TableResultBean extends ResponseBean implements Parcelable, Serializable {

    @DatabaseField(defaultValue = "-1")
    private int goalsFor;
    @DatabaseField(defaultValue = "-1")
    private int teamId;
    @DatabaseField(defaultValue = "-1")
    private int played;
    @DatabaseField(defaultValue = "false")
    private boolean temporary;
    @DatabaseField(defaultValue = "-1")
    private int draws;
    @DatabaseField(defaultValue = "-1")
    private int losts;
    @DatabaseField(defaultValue = "-1")
    private int points;
    @DatabaseField(defaultValue = "-1")
    private int wins;
    @DatabaseField(defaultValue = "-1")
    private int goalsAgainst;
    /**
     * Stored as "grp" because GROUP is an SQL keyword.
     */
    @DatabaseField(columnName = "grp", defaultValue = "-1")
    private int group;
    @DatabaseField(defaultValue = "0")
    private int rank;

    private String teamName;
    private String teamFlag;

    public TableResultBean() {
    }

    public TableResultBean(int goalsFor, int teamId, int played, boolean temporary, int draws, int losts, int points, int wins, int goalsAgainst, int group) {
        this.goalsFor = goalsFor;
        this.teamId = teamId;
        this.played = played;
        this.temporary = temporary;
        this.draws = draws;
        this.losts = losts;
        this.points = points;
        this.wins = wins;
        this.goalsAgainst = goalsAgainst;
        this.group = group;
    }

    protected TableResultBean(Parcel in) {
        goalsFor = in.readInt();
        teamId = in.readInt();
        played = in.readInt();
        temporary = in.readByte() != 0;
        draws = in.readInt();
        losts = in.readInt();
        points = in.readInt();
        wins = in.readInt();
        goalsAgainst = in.readInt();
        group = in.readInt();
        rank = in.readInt();
        teamName = in.readString();
        teamFlag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goalsFor);
        dest.writeInt(teamId);
        dest.writeInt(played);
        dest.writeByte((byte) (temporary ? 1 : 0));
        dest.writeInt(draws);
        dest.writeInt(losts);
        dest.writeInt(points);
        dest.writeInt(wins);
        dest.writeInt(goalsAgainst);
        dest.writeInt(group);
        dest.writeInt(rank);
        dest.writeString(teamName);
        dest.writeString(teamFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TableResultBean> CREATOR = new Creator<TableResultBean>() {
        @Override
        public TableResultBean createFromParcel(Parcel in) {
            return new TableResultBean(in);
        }

        @Override
        public TableResultBean[] newArray(int size) {
            return new TableResultBean[size];
        }
    };

    public int getGoalsFor() {
        return goalsFor;
    }

    public int getTeamId() {
        return teamId;
    }

    public int getPlayed() {
        return played;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public int getDraws() {
        return draws;
    }

    public int getLosts() {
        return losts;
    }

    public int getPoints() {
        return points;
    }

    public int getWins() {
        return wins;
    }

    public int getGoalsAgainst() {
        return goalsAgainst;
    }

    public int getGroup() {
        return group;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamFlag() {
        return teamFlag;
    }

    public void setTeamFlag(String teamFlag) {
        this.teamFlag = teamFlag;
    }
}

/*
 * Holds one team's standing row in a league table. ORMLite maps the annotated fields to columns of
 * TB_LIVE_LEAGUE, while teamName and teamFlag live only in memory. For Android Parcel transport,
 * writeToParcel writes the fields and the protected Parcel constructor, reached through
 * TableResultBeanCreator, reads them back; both must handle the same nine fields in the same
 * order. Java serialization is also declared, and its default form covers every non-transient
 * field of this class.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "TB_LIVE_LEAGUE")
public class TableResultBean extends ResponseBean implements Parcelable, Serializable {
    public static final String TABLE_NAME_LIVE_LEAGUE = "TB_LIVE_LEAGUE";

    /**
     * Integer columns default to -1 at the database level, so an omitted value and a stored 0
     * differ.
     */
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
    /**
     * Unlike the other integer columns, rank defaults to 0, and the Parcel form does not carry it.
     */
    @DatabaseField(defaultValue = "0")
    private int rank;
    private String teamName;
    /**
     * Not stored either: it comes, like teamName, from the join with TB_TEAMS.
     */
    private String teamFlag;

    /**
     * ORMLite needs this no-argument constructor to build each row before it fills the fields from
     * the columns.
     */
    public TableResultBean() {
    }

    /**
     * group has no setter, so an object built here keeps group at the Java default 0, not the -1
     * column default.
     */
    public TableResultBean(int goalsFor, int teamId, int played, boolean temporary, int draws, int losts, int points, int wins, int goalsAgainst) {
        this.goalsFor = goalsFor;
        this.teamId = teamId;
        this.played = played;
        this.temporary = temporary;
        this.draws = draws;
        this.losts = losts;
        this.points = points;
        this.wins = wins;
        this.goalsAgainst = goalsAgainst;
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

    public int getGoalsFor() {
        return goalsFor;
    }

    public void setGoalsFor(int goalsFor) {
        this.goalsFor = goalsFor;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public int getLosts() {
        return losts;
    }

    public void setLosts(int losts) {
        this.losts = losts;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getGoalsAgainst() {
        return goalsAgainst;
    }

    public void setGoalsAgainst(int goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Read-only: group is set only by the ten-argument constructor or by ORMLite when it loads a
     * row.
     */
    public int getGroup() {
        return group;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nine fields and leaves out rank, group, teamName and teamFlag, so a copy rebuilt from
     * the Parcel has rank 0, group 0 and both names null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.goalsFor);
        dest.writeInt(this.teamId);
        dest.writeInt(this.played);
        // The boolean travels as the text "true" or "false"; Boolean.valueOf on the reading side
        // yields false for anything other than "true", ignoring case.
        dest.writeString(String.valueOf(this.temporary));
        dest.writeInt(this.draws);
        dest.writeInt(this.losts);
        dest.writeInt(this.points);
        dest.writeInt(this.wins);
        dest.writeInt(this.goalsAgainst);
    }

    /**
     * Android finds this static CREATOR field by name when it rebuilds instances from a Parcel.
     */
    public static final Creator<TableResultBean> CREATOR = new TableResultBeanCreator();

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later value.
     */
    protected TableResultBean(Parcel in) {
        this.goalsFor = in.readInt();
        this.teamId = in.readInt();
        this.played = in.readInt();
        this.temporary = Boolean.valueOf(in.readString());
        this.draws = in.readInt();
        this.losts = in.readInt();
        this.points = in.readInt();
        this.wins = in.readInt();
        this.goalsAgainst = in.readInt();
    }
}

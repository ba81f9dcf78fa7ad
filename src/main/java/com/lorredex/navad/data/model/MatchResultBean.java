/*
 * Represents one match row as an ORMLite-mapped bean that can also be passed between Android
 * components as a Parcelable or be Java-serialized. Each league gets its own table, whose name is
 * a fixed prefix plus a caller's tag. getCreateLeagueTable emits raw DDL for that table, and its
 * column names must match the @DatabaseField columns so that ORMLite reads and writes the same
 * rows. Values reach an instance through the positional constructor, the setters, or the Parcel
 * constructor. The Parcel constructor and writeToParcel must keep one shared field order.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class MatchResultBean extends ResponseBean implements Parcelable, Serializable {

    /**
     * getTableName joins this prefix directly to the caller's tag, adding no separator after the
     * underscore.
     */
    private static final String TABLE_NAME_LEAGUE = "TB_LEAGUE_";

    /**
     * With generatedId, ORMLite leaves the key out of inserts so that the database assigns it. The
     * raw DDL declares it INTEGER PRIMARY KEY, which SQLite fills from the rowid when no value is
     * given.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * defaultValue applies to the column only. A bean made with the no-argument constructor holds
     * 0 here, and 0 or null in every other field, until a setter runs.
     */
    @DatabaseField(defaultValue = "-1")
    private int pcount;
    @DatabaseField(defaultValue = "-1")
    private int scount;
    @DatabaseField(defaultValue = "-1")
    private int tcount;
    @DatabaseField(defaultValue = "-1")
    private int r1;
    @DatabaseField(defaultValue = "-1")
    private int r2;
    @DatabaseField(defaultValue = "-1")
    private int p1;
    @DatabaseField(defaultValue = "-1")
    private int p2;
    @DatabaseField(defaultValue = "-1")
    private int point;
    @DatabaseField(defaultValue = "-1")
    private int votes;
    @DatabaseField(defaultValue = "-1")
    private int pred1;
    @DatabaseField(defaultValue = "-1")
    private int pred2;
    @DatabaseField(defaultValue = "-1")
    private int score1;
    @DatabaseField(defaultValue = "-1")
    private int score2;
    @DatabaseField(defaultValue = "-1")
    private int minutes;
    @DatabaseField(defaultValue = "-1")
    private int week;
    @DatabaseField(defaultValue = "")
    private String date;
    @DatabaseField(defaultValue = "")
    private String time;
    @DatabaseField(defaultValue = "-1")
    private int vweek;
    @DatabaseField(defaultValue = "-1")
    private int level;
    /**
     * ORDER and GROUP are SQL reserved words, so these two fields map to the columns ord and grp.
     * The DDL in getCreateLeagueTable uses the same names, and both places must change together.
     */
    @DatabaseField(columnName = "ord", defaultValue = "-1")
    private int order;
    @DatabaseField(columnName = "grp", defaultValue = "-1")
    private int group;

    @DatabaseField(defaultValue = "-1")
    private int fscore1;
    @DatabaseField(defaultValue = "-1")
    private int fscore2;
    @DatabaseField(defaultValue = "-1")
    private int fscore1p;
    @DatabaseField(defaultValue = "-1")
    private int fscore2p;
    @DatabaseField(defaultValue = "-1")
    private int status;
    @DatabaseField(defaultValue = "")
    private String team1;
    @DatabaseField(defaultValue = "")
    private String team2;

    /**
     * Builds a CREATE TABLE IF NOT EXISTS statement, so running it against a database that already
     * has the table is a no-op rather than an error. Each column and its INTEGER DEFAULT -1
     * mirrors a field annotation above. Adding a field means adding its column here too, or
     * ORMLite statements on this table will name a column that does not exist. Columns appear in a
     * different order from the fields, which is harmless because SQL addresses them by name.
     */
    public static String getCreateLeagueTable(String tag) {
        return "CREATE TABLE IF NOT EXISTS " + getTableName(tag) + " (id INTEGER PRIMARY KEY, " +
                "pcount INTEGER DEFAULT -1, " +
                "scount INTEGER DEFAULT -1, " +
                "tcount INTEGER DEFAULT -1, " +
                "r1 INTEGER DEFAULT -1, " +
                "r2 INTEGER DEFAULT -1, " +
                "p1 INTEGER DEFAULT -1, " +
                "p2 INTEGER DEFAULT -1, " +
                "point INTEGER DEFAULT -1, " +
                "votes INTEGER DEFAULT -1, " +
                "pred1 INTEGER DEFAULT -1, " +
                "pred2 INTEGER DEFAULT -1, " +
                "score1 INTEGER DEFAULT -1, " +
                "score2 INTEGER DEFAULT -1, " +
                "fscore1 INTEGER DEFAULT -1, " +
                "fscore2 INTEGER DEFAULT -1, " +
                "fscore1p INTEGER DEFAULT -1, " +
                "fscore2p INTEGER DEFAULT -1, " +
                "minutes INTEGER DEFAULT -1, " +
                "week INTEGER DEFAULT -1, " +
                "date VARCHAR, " +
                "status INTEGER DEFAULT -1, " +
                "team1 VARCHAR, " +
                "team2 VARCHAR, " +
                "time  VARCHAR, " +
                "vweek INTEGER DEFAULT -1, " +
                "level INTEGER DEFAULT -1, " +
                "grp INTEGER DEFAULT -1, " +
                "ord INTEGER DEFAULT -1)";
    }

    /**
     * Joins prefix and tag with no quoting or escaping, so the tag must itself be valid inside an
     * SQL identifier; for example, the tag "A1" gives the table TB_LEAGUE_A1. The DDL and any
     * access to a league's rows must use the same tag.
     */
    public static String getTableName(String tag) {
        return TABLE_NAME_LEAGUE+tag;
    }
    /**
     * ORMLite instantiates rows through this constructor by reflection and then fills the fields.
     */
    public MatchResultBean(){
    }

    /**
     * Arguments are positional and follow neither the field order nor the Parcel order. id comes
     * 14th, after week, and pred2 (10th) precedes pred1 (15th), so swapping two int arguments
     * still compiles. All 29 persisted fields are set, and no value is checked.
     */
    public MatchResultBean(int pcount, int scount, int tcount, int r1, int r2, int p1, int p2, int point, int votes, int pred2, int score1, int minutes, int week, int id, int pred1, String date, String team1, int score2, int status, String team2, String time, int vweek, int level, int order, int group, int fscore1, int fscore2, int fscore1p, int fscore2p) {
        this.pcount = pcount;
        this.scount = scount;
        this.tcount = tcount;
        this.r1 = r1;
        this.r2 = r2;
        this.p1 = p1;
        this.p2 = p2;
        this.point = point;
        this.votes = votes;
        this.pred2 = pred2;
        this.score1 = score1;
        this.minutes = minutes;
        this.week = week;
        this.id = id;
        this.pred1 = pred1;
        this.date = date;
        this.team1 = team1;
        this.score2 = score2;
        this.status = status;
        this.team2 = team2;
        this.time = time;
        this.vweek = vweek;
        this.level = level;
        this.order = order;
        this.group = group;
        this.fscore1 = fscore1;
        this.fscore2 = fscore2;
        this.fscore1p = fscore1p;
        this.fscore2p = fscore2p;
    }

    public int getPcount() {
        return pcount;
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

    public int getTcount() {
        return tcount;
    }

    public void setTcount(int tcount) {
        this.tcount = tcount;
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

    public int getPred2() {
        return pred2;
    }

    public void setPred2(int pred2) {
        this.pred2 = pred2;
    }

    public int getScore1() {
        return score1;
    }

    public void setScore1(int score1) {
        this.score1 = score1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPred1() {
        return pred1;
    }

    public void setPred1(int pred1) {
        this.pred1 = pred1;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public int getScore2() {
        return score2;
    }

    public void setScore2(int score2) {
        this.score2 = score2;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getVweek() {
        return vweek;
    }

    public void setVweek(int vweek) {
        this.vweek = vweek;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getFscore1() {
        return fscore1;
    }

    public void setFscore1(int fscore1) {
        this.fscore1 = fscore1;
    }

    public int getFscore2() {
        return fscore2;
    }

    public void setFscore2(int fscore2) {
        this.fscore2 = fscore2;
    }

    public int getFscore1p() {
        return fscore1p;
    }

    public void setFscore1p(int fscore1p) {
        this.fscore1p = fscore1p;
    }

    public int getFscore2p() {
        return fscore2p;
    }

    public void setFscore2p(int fscore2p) {
        this.fscore2p = fscore2p;
    }

    /**
     * Reads values in exactly the sequence writeToParcel wrote them, since a Parcel carries no
     * field names. Reordering or adding a read here without the matching write shifts every later
     * value; for example, order is read between team1 and status only because it is written there.
     * readString returns null for a string written as null, so date, team1, team2 and time may be
     * null after unparceling.
     */
    protected MatchResultBean(Parcel in) {
        pcount = in.readInt();
        scount = in.readInt();
        tcount = in.readInt();
        r1 = in.readInt();
        r2 = in.readInt();
        p1 = in.readInt();
        p2 = in.readInt();
        point = in.readInt();
        votes = in.readInt();
        pred1 = in.readInt();
        pred2 = in.readInt();
        score1 = in.readInt();
        score2 = in.readInt();
        fscore1 = in.readInt();
        fscore2 = in.readInt();
        fscore1p = in.readInt();
        fscore2p = in.readInt();
        minutes = in.readInt();
        week = in.readInt();
        id = in.readInt();
        date = in.readString();
        team1 = in.readString();
        order = in.readInt();
        status = in.readInt();
        team2 = in.readString();
        time = in.readString();
        vweek = in.readInt();
        level = in.readInt();
        group = in.readInt();
    }

    /**
     * Writes only the fields declared in this class: the ints with writeInt and the four strings
     * with writeString. This sequence is the contract with the Parcel constructor and must change
     * in step with it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pcount);
        dest.writeInt(scount);
        dest.writeInt(tcount);
        dest.writeInt(r1);
        dest.writeInt(r2);
        dest.writeInt(p1);
        dest.writeInt(p2);
        dest.writeInt(point);
        dest.writeInt(votes);
        dest.writeInt(pred1);
        dest.writeInt(pred2);
        dest.writeInt(score1);
        dest.writeInt(score2);
        dest.writeInt(fscore1);
        dest.writeInt(fscore2);
        dest.writeInt(fscore1p);
        dest.writeInt(fscore2p);
        dest.writeInt(minutes);
        dest.writeInt(week);
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(team1);
        dest.writeInt(order);
        dest.writeInt(status);
        dest.writeString(team2);
        dest.writeString(time);
        dest.writeInt(vweek);
        dest.writeInt(level);
        dest.writeInt(group);
    }

    /**
     * Returning 0 declares that the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this public static field named CREATOR. The framework uses it to rebuild
     * single instances and typed arrays when reading a parcel.
     */
    public static final Creator<MatchResultBean> CREATOR = new Creator<MatchResultBean>() {
        @Override
        public MatchResultBean createFromParcel(Parcel in) {
            return new MatchResultBean(in);
        }

        @Override
        public MatchResultBean[] newArray(int size) {
            return new MatchResultBean[size];
        }
    };
}

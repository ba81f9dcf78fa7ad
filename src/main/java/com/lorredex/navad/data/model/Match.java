/*
 * Describes one match with its two teams for display and carries it between screens as a parcel.
 * The constructors fill the MatchResultBean part through super and set names, flags, English codes
 * and statuses; team ids and the stats map are left empty and are set afterwards through setters.
 * Parcelling writes the parent's fields first and then this class's, and the parcel constructor
 * reads them back in that order. Identity rests on the id alone, so matches work as map keys and
 * set members by id.
 */
package com.lorredex.navad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A match row joined with both of its teams from TB_TEAMS. The team fields and the stats map are
 * written to the parcel after the MatchResultBean fields, so Match needs its own CREATOR.
 */
public class Match extends MatchResultBean implements Parcelable, Serializable {

    private String team1Name;
    private String team2Name;
    private String team1Flag;
    private String team2Flag;
    /**
     * The English code of a team, e.g. "B3", "W49" or "L49" for a team not known yet.
     */
    private String team1EName;
    private String team2EName;
    /**
     * -1 marks a team that is not known yet.
     */
    private int team1Status;
    private int team2Status;
    /**
     * Neither constructor sets the ids; they are 0 until setTeam1Id or setTeam2Id is called or the
     * match is read from a parcel.
     */
    private int team1Id;
    private int team2Id;
    /**
     * Keyed "id_{team}_{win,draw,lose,hw,he,hl}".
     */
    private HashMap<String, Integer> stats;

    public Match(int pcount, int scount, int tcount, int r1, int r2, int p1, int p2, int point, int votes, int pred2, int score1, int minutes, int week, int id, int pred1, String date, String team1, int score2, int status, String team2, String time, int vweek, int level, int order, int group,
                 String team1Name, String team2Name, String team1Flag, String team2Flag, String team1EName, String team2EName,
                 int fscore1, int fscore2, int fscore1p, int fscore2p, int team1Status, int team2Status) {
        super(pcount, scount, tcount, r1, r2, p1, p2, point, votes, pred2, score1, minutes, week, id, pred1, date, team1, score2, status, team2, time, vweek, level, order, group, fscore1, fscore2, fscore1p, fscore2p);
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        this.team1Flag = team1Flag;
        this.team2Flag = team2Flag;
        this.team1EName = team1EName;
        this.team2EName = team2EName;
        this.team1Status = team1Status;
        this.team2Status = team2Status;
    }

    /**
     * The same without the English codes, which stay null.
     */
    public Match(int pcount, int scount, int tcount, int r1, int r2, int p1, int p2, int point, int votes, int pred2, int score1, int minutes, int week, int id, int pred1, String date, String team1, int score2, int status, String team2, String time, int vweek, int level, int order, int group,
                 String team1Name, String team2Name, String team1Flag, String team2Flag,
                 int fscore1, int fscore2, int fscore1p, int fscore2p, int team1Status, int team2Status) {
        // Passes null for both English codes, so getTeam1EName and getTeam2EName return null for
        // matches made this way.
        this(pcount, scount, tcount, r1, r2, p1, p2, point, votes, pred2, score1, minutes, week, id, pred1, date, team1, score2, status, team2, time, vweek, level, order, group,
                team1Name, team2Name, team1Flag, team2Flag, null, null, fscore1, fscore2, fscore1p, fscore2p, team1Status, team2Status);
    }

    protected Match(Parcel in) {
        // The parent reads its fields first, mirroring writeToParcel, so the team fields start
        // where MatchResultBean's end.
        super(in);
        team1Name = in.readString();
        team2Name = in.readString();
        team1Flag = in.readString();
        team2Flag = in.readString();
        team1EName = in.readString();
        team2EName = in.readString();
        team1Status = in.readInt();
        team2Status = in.readInt();
        team1Id = in.readInt();
        team2Id = in.readInt();
        // Unchecked cast: the parcel holds whatever map writeToParcel stored, read back by Java
        // serialization.
        stats = (HashMap<String, Integer>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so the read order in the parcel constructor lines up.
        super.writeToParcel(dest, flags);
        dest.writeString(team1Name);
        dest.writeString(team2Name);
        dest.writeString(team1Flag);
        dest.writeString(team2Flag);
        dest.writeString(team1EName);
        dest.writeString(team2EName);
        dest.writeInt(team1Status);
        dest.writeInt(team2Status);
        dest.writeInt(team1Id);
        dest.writeInt(team2Id);
        dest.writeSerializable(stats);
    }

    public static final Creator<Match> CREATOR = new Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel in) {
            return new Match(in);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };

    /**
     * 1 when the first score is higher, -1 when the second is, 0 on a tie.
     */
    public int compareScores(int score1, int score2) {
        // Compares only the two arguments, not this match's scores; for example compareScores(3,
        // 1) gives 1 and compareScores(1, 1) gives 0.
        return Integer.compare(score1, score2);
    }

    /**
     * Two matches are the same match when their ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Match)) return false;
        // Scores, teams and stats are ignored, so two copies of the same match with different
        // results count as equal, and so does an instance of a subclass of Match with the same id.
        return getId() == ((Match) o).getId();
    }

    @Override
    public int hashCode() {
        // Agrees with equals by using the id as the hash, so equal matches always land in the same
        // bucket.
        return getId();
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public String getTeam1Flag() {
        return team1Flag;
    }

    /**
     * Flags can be changed after construction, unlike the names and English codes.
     */
    public void setTeam1Flag(String team1Flag) {
        this.team1Flag = team1Flag;
    }

    public String getTeam2Flag() {
        return team2Flag;
    }

    public void setTeam2Flag(String team2Flag) {
        this.team2Flag = team2Flag;
    }

    public String getTeam1EName() {
        return team1EName;
    }

    public String getTeam2EName() {
        return team2EName;
    }

    public int getTeam1Status() {
        return team1Status;
    }

    public int getTeam2Status() {
        return team2Status;
    }

    public int getTeam1Id() {
        return team1Id;
    }

    public void setTeam1Id(int team1Id) {
        this.team1Id = team1Id;
    }

    public int getTeam2Id() {
        return team2Id;
    }

    public void setTeam2Id(int team2Id) {
        this.team2Id = team2Id;
    }

    public HashMap<String, Integer> getStats() {
        return stats;
    }

    /**
     * The map is stored as given, so later changes the caller makes to it show up in this match.
     */
    public void setStats(HashMap<String, Integer> stats) {
        this.stats = stats;
    }
}

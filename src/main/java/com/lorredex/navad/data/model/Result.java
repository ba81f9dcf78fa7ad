/*
 * Holds one match line for display. There are two constructors: the score-only one leaves the four
 * name and flag strings null. Getters read the values back and there are no setters, so changing a
 * value means building a new Result.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;

/**
 * A played match as a result line. team1/team2 are team ids; the names and flags are set only by
 * the queries that join TB_TEAMS.
 */
public class Result implements Serializable {

    private String team1;
    private String team2;
    private int score1;
    private int score2;
    private String team1Name;
    private String team2Name;
    private String team1Flag;
    private String team2Flag;

    /**
     * With this form, getTeam1Name(), getTeam2Name(), getTeam1Flag() and getTeam2Flag() return
     * null, so callers must handle that.
     */
    public Result(String team1, String team2, int score1, int score2) {
        this.team1 = team1;
        this.team2 = team2;
        this.score1 = score1;
        this.score2 = score2;
    }

    public Result(String team1, String team2, int score1, int score2, String team1Name, String team2Name, String team1Flag, String team2Flag) {
        // Ids and scores go through the shorter constructor, so both forms store them the same
        // way. For example, new Result("3", "7", 2, 1, ...) gives score1 = 2 to team "3".
        this(team1, team2, score1, score2);
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        this.team1Flag = team1Flag;
        this.team2Flag = team2Flag;
    }

    public String getTeam1() {
        return team1;
    }

    public String getTeam2() {
        return team2;
    }

    public int getScore1() {
        return score1;
    }

    public int getScore2() {
        return score2;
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

    public String getTeam2Flag() {
        return team2Flag;
    }
}

/*
 * Holds two rank numbers and two lists of Result, one for each side, as a Serializable bean. Its
 * only constructor takes no arguments, so fields start at 0 or null until a setter or
 * deserialization fills them. The getters return the stored lists themselves.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LastResults implements Serializable {

    private int rankOne;
    private int rankTwo;
    private ArrayList<Result> team1Results;
    private ArrayList<Result> team2Results;

    public LastResults() {
    }

    public int getRankOne() {
        return rankOne;
    }

    public void setRankOne(int rankOne) {
        this.rankOne = rankOne;
    }

    public int getRankTwo() {
        return rankTwo;
    }

    public void setRankTwo(int rankTwo) {
        this.rankTwo = rankTwo;
    }

    public ArrayList<Result> getTeam1Results() {
        return team1Results;
    }

    public void setTeam1Results(ArrayList<Result> team1Results) {
        this.team1Results = team1Results;
    }

    public ArrayList<Result> getTeam2Results() {
        return team2Results;
    }

    public void setTeam2Results(ArrayList<Result> team2Results) {
        this.team2Results = team2Results;
    }
}

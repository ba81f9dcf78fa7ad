/*
 * Groups two lists of Leader, topRanks and myRanks, behind plain getters and setters. Both lists
 * stay null until they are set.
 */
package com.lorredex.navad.data.model;

import java.util.List;

public class LeaderBoard {

    private List<Leader> topRanks;
    private List<Leader> myRanks;

    public List<Leader> getTopRanks() {
        return topRanks;
    }

    public void setTopRanks(List<Leader> topRanks) {
        this.topRanks = topRanks;
    }

    public List<Leader> getMyRanks() {
        return myRanks;
    }

    public void setMyRanks(List<Leader> myRanks) {
        this.myRanks = myRanks;
    }
}

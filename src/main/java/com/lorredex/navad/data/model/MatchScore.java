/*
 * Holds the six score values that MatchResultBean also stores (score1, score2, fscore1, fscore2,
 * fscore1p and fscore2p) as a plain Serializable object with getters and setters. No constructor
 * sets them, so a new instance holds 0 in each, not the -1 that MatchResultBean's columns default
 * to.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;

public class MatchScore implements Serializable {
    private int score1;
    private int score2;
    private int fscore1;
    private int fscore2;
    private int fscore1p;
    private int fscore2p;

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
}

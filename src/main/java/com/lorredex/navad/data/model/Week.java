package com.lorredex.navad.data.model;

/**
 * The user's points in one week and how many of that week's matches were predicted.
 */
public class Week {

    private int week;
    private int point;
    private int preds;

    public Week(int week, int point, int preds) {
        this.week = week;
        this.point = point;
        this.preds = preds;
    }

    public int getWeek() {
        return week;
    }

    public int getPoint() {
        return point;
    }

    public int getPreds() {
        return preds;
    }
}

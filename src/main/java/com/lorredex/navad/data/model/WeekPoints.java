/*
 * Holds a totalPreds count and a list of Week entries; it has no constructor, so they start as 0
 * and null until set.
 */
package com.lorredex.navad.data.model;

import java.util.List;

public class WeekPoints {

    private int totalPreds;
    private List<Week> points;

    public int getTotalPreds() {
        return totalPreds;
    }

    public void setTotalPreds(int totalPreds) {
        this.totalPreds = totalPreds;
    }

    public List<Week> getPoints() {
        return points;
    }

    public void setPoints(List<Week> points) {
        this.points = points;
    }
}

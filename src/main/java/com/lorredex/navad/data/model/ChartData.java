/*
 * Holds a points total and how many of those points were earned, as a Serializable bean with
 * setters for code that fills it field by field.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;

public class ChartData implements Serializable {
    private int points;
    private int earned;

    public ChartData() {
    }

    public ChartData(int points, int earned) {
        this.points = points;
        this.earned = earned;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getEarned() {
        return earned;
    }

    public void setEarned(int earned) {
        this.earned = earned;
    }

    /**
     * Derived, not stored: with points 10 and earned 7 it returns 3, and it goes negative if
     * earned exceeds points.
     */
    public int getLost() {
        return getPoints() - getEarned();
    }
}

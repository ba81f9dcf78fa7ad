/*
 * Records one feedback entry as a long time plus two int values, feel and min, in a Serializable
 * bean with a no-argument constructor and setters for code that fills it field by field.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;

public class Feedback implements Serializable {

    private long time;
    private int feel;
    private int min;

    public Feedback() {
    }

    public Feedback(long time, int feel, int min) {
        this.time = time;
        this.feel = feel;
        this.min = min;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getFeel() {
        return feel;
    }

    public void setFeel(int feel) {
        this.feel = feel;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}

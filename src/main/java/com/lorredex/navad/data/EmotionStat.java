/*
 * Serializable holder of a long time, an int array feels and an int min, filled by the full
 * constructor or the setters. The array is stored and returned by reference, so changes made to it
 * outside show through.
 */
package com.lorredex.navad.data;

import java.io.Serializable;

public class EmotionStat implements Serializable
{

    private long time;
    private int[] feels;
    private int min;

    public EmotionStat()
    {

    }

    public EmotionStat(long time, int[] feels, int min)
    {
        this.time = time;
        this.feels = feels;
        this.min = min;
    }


    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public int[] getFeels()
    {
        return feels;
    }

    public void setFeels(int[] feels)
    {
        this.feels = feels;
    }

    public int getMin()
    {
        return min;
    }

    public void setMin(int min)
    {
        this.min = min;
    }
}

/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry): a point, kept as
 * the data set's icon offset.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry): one legend line: a label
 * and the colour of its form.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;
}

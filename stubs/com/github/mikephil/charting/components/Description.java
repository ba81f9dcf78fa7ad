/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry): the text written in a
 * chart's bottom corner (none when empty).
 */
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

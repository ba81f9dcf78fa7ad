/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry): the slices and how
 * they are drawn: colours (one per slice, in order), the gap between slices and how far a
 * highlighted slice moves out.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift;

    /**
     * The label would name the set in a legend drawn from the data; the chart only draws the
     * custom legend, so it is not kept.
     */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * The colour of slice i; with fewer colours than slices they repeat.
     */
    public int getColor(int i) {
        return colors.get(i % colors.size());
    }

    /**
     * The gap between slices, in dp.
     */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /**
     * How far a highlighted slice moves out, in dp.
     */
    public void setSelectionShift(float selectionShift) {
        this.selectionShift = selectionShift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    /**
     * The entries carry no icons, so there is nothing to move.
     */
    public void setIconsOffset(MPPointF iconsOffset) {
    }
}

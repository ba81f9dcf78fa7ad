/*
 * Supplies wheel items for a contiguous integer range, showing each as minValue plus its index,
 * formatted with a DecimalFormat pattern (default "00") or as a plain integer when the pattern is
 * null. The item whose value equals the given current value is drawn in blue with a bold asset
 * font, all others with a regular one. getItem stores the requested index in a field before
 * delegating, and configureTextView reads that field to decide the highlight.
 */
package com.lorredex.navad.widget.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Numeric wheel adapter for time values.
 */
public class TimeNumericAdapter extends NumericWheelAdapter {

    private String format;
    /**
     * Absolute value to highlight, not an index; with minValue 1 and current 12, index 11 is the
     * highlighted item.
     */
    int currentValue;
    private int minValue;
    private int maxValue;

    /**
     * Constructor
     */
    public TimeNumericAdapter(Context context, int minValue, int maxValue, int current) {
        this(context, minValue, maxValue, current, "00");
    }

    /**
     * Constructor
     */
    public TimeNumericAdapter(Context context, int minValue, int maxValue, int current, String format) {
        super(context, minValue, maxValue);
        currentValue = current;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        setTextSize(20);
    }


    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        // The current value is shown in blue with the bold font
        if (minValue + currentItem == currentValue) {
            view.setTextColor(0xFF0000F0);
            // A new Typeface is created from assets each time a view is configured and kept in the
            // shared tf field.
            tf = Typeface.createFromAsset(context.getAssets(), "font/BNAZANB.TTF");
        } else {
            tf = Typeface.createFromAsset(context.getAssets(), "font/BNAZANIN.TTF");
        }
        view.setTypeface(tf);
    }
    int currentItem;
    Typeface tf;
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Records the index so configureTextView can compare its value with currentValue.
        currentItem = index;
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public CharSequence getItemText(int index) {

        String item = null;
        // For pattern "00", value 5 formats as "05" and value 12 as "12".
        NumberFormat numberFormat = format != null ? new DecimalFormat(format) : null;
        // Indexes outside 0..getItemsCount()-1 yield null instead of text.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            item = format!=null ? numberFormat.format(value) : Integer.toString(value);
        }
        return item;
    }

    @Override
    public int getItemsCount() {
        // Inclusive range: minValue 0 and maxValue 59 give 60 items.
        return maxValue - minValue + 1;
    }
}

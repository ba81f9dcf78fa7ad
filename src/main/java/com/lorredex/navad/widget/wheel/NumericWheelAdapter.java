/*
 * Turns a range of whole numbers into rows for WheelView: index 0 is minValue and each next index
 * adds one, so with 1 and 31 there are 31 rows and index 30 reads "31". getItem and getEmptyItem
 * both reuse a TextView handed in or make one, style it through configureTextView and only then
 * set the text, so a subclass's styling never clears the text.
 */
package com.lorredex.navad.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over the whole numbers from minValue to maxValue, both included. Subclasses
 * change the text through getItemText and the look through configureTextView.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    protected Context context;
    private final int minValue;
    private final int maxValue;
    /**
     * Read each time a row is styled, so a change reaches only rows built after it.
     */
    private int textSize = 24;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public CharSequence getItemText(int index) {
        // Indexes out of range give null rather than a number outside minValue..maxValue.
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // WheelView puts a blank View in place of the null returned here.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(view);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(view);
        view.setText("");
        return view;
    }

    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // 4 dp in pixels, truncated: at density 1.5 this is 6.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The items never change, so there is nothing to tell an observer.
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}

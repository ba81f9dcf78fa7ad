/*
 * Shows an array of labels as wheel rows in one typeface, loaded from the app's assets the first
 * time any instance is built. getItem and getEmptyItem take a row from getTextView, which reuses a
 * TextView handed in or makes a centred 24 sp one, and getItem then sets the label, its weight and
 * its colour.
 */
package com.lorredex.navad.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorredex.navad.common.Constants;

/**
 * Wheel adapter over an array of strings. The item at selectedIndex is drawn bold and dark, the
 * others light, so the wheel shows which value is chosen.
 */
public class StringArrayAdapter implements WheelViewAdapter {

    /**
     * Static, so every instance shares it and it is read from the assets once per process.
     */
    private static Typeface typeface;

    private final Context context;
    private final String[] items;
    /**
     * Fixed at construction: the highlighted row stays put when the wheel's current item moves,
     * until a new adapter is set.
     */
    private final int selectedIndex;

    public StringArrayAdapter(Context context, String[] items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), Constants.IRAN_FONT_NORMAL_FA_NUM);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The items never change, so there is nothing to tell an observer.
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView);
        // No range check: an index outside 0..items.length-1 throws
        // ArrayIndexOutOfBoundsException, and WheelView.buildItems only asks for indexes in range.
        view.setText(items[index]);
        boolean selected = index == selectedIndex;
        // Weight and colour are set on every call, since a reused view may still carry the other
        // state.
        view.setTypeface(typeface, selected ? Typeface.BOLD : Typeface.NORMAL);
        view.setTextColor(selected ? Color.BLACK : Color.GRAY);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = getTextView(convertView);
        view.setText("");
        return view;
    }

    private TextView getTextView(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setTypeface(typeface);
        return view;
    }
}

/*
 * Builds a countdown-style display of days, hours and minutes as two single-digit views each, plus
 * a label view per unit, by inflating a layout resource and nesting it inside this RelativeLayout.
 * Every constructor runs the same init, which looks up the nine text views, gives them the
 * application's normal typeface and attaches the inflated tree. Afterwards setTime is the only way
 * to change the digits, splitting one six-character string across the six digit views.
 */
package com.lorredex.navad.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;

public class CounterView extends RelativeLayout {

    /**
     * Digit views in display order: day1/day2, hour1/hour2, minute1/minute2 receive characters 0-5
     * of the string passed to setTime.
     */
    private TextView day1;
    private TextView day2;
    private TextView hour1;
    private TextView hour2;
    private TextView minute1;
    private TextView minute2;
    /**
     * Unit label views; they get the typeface here but their text comes only from the layout.
     */
    private TextView day;
    private TextView hour;
    private TextView minute;

    public CounterView(Context context) {
        super(context);
        init(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        // Inflated with no parent, so the tree is attached only by the addView call at the end of
        // this method.
        RelativeLayout ll = (RelativeLayout) inflate(context, R.layout.counter_view, null);

        day1 = (TextView) ll.findViewById(R.id.day1);
        day2 = (TextView) ll.findViewById(R.id.day2);
        hour1 = (TextView) ll.findViewById(R.id.hour1);
        hour2 = (TextView) ll.findViewById(R.id.hour2);
        minute1 = (TextView) ll.findViewById(R.id.minute1);
        minute2 = (TextView) ll.findViewById(R.id.minute2);
        day = (TextView) ll.findViewById(R.id.day_desc);
        hour = (TextView) ll.findViewById(R.id.hour_desc);
        minute = (TextView) ll.findViewById(R.id.minute_desc);

        // The same application-wide typeface is applied to all nine views, digits and labels
        // alike.
        day1.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        day2.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        hour1.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        hour2.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        minute1.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        minute2.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        day.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        hour.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        minute.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        addView(ll);
    }

    public void setTime(String time) {

        // Any string whose length is not exactly six is ignored and the views keep their previous
        // digits; for "021530" days show 0 and 2, hours 1 and 5, minutes 3 and 0.
        if (time.length() == 6) {
            char[] chars = time.toCharArray();

            day1.setText(chars[0] + "");
            day2.setText(chars[1] + "");

            hour1.setText(chars[2] + "");
            hour2.setText(chars[3] + "");

            minute1.setText(chars[4] + "");
            minute2.setText(chars[5] + "");
        }
    }

}

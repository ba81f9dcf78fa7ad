package com.lorredex.navad.widget.wheel;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The goal wheels of the prediction sheets, with the goals adapter that the sheets give them. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /** Three quick taps on the lower row move the wheel by three: none is taken as a double tap. */
    @Test
    public void everyQuickTapOnTheLowerRowMovesOneGoal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new StringArrayAdapter(activity, new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}, 0));
        wheel.measure(MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 90, 120);
        long time = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 3; tap++, time += 150) {
            wheel.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 45, 100, 0));
            wheel.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 45, 100, 0));
        }
        assertEquals(3, wheel.getCurrentItem());
    }
}

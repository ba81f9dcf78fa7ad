package com.lorredex.navad.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorredex.navad.common.Constants;

/**
 * Shows its text in the app's icon font (Constants.NAVAD_FONT), where each letter is a glyph (for
 * example "A" lost, "B" draw, "C" won).
 */
public class NavadIcon extends TextView {

    private static Typeface iconTypeface;

    public NavadIcon(Context context) {
        super(context);
        init(context);
    }

    public NavadIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavadIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The typeface is read from the assets once and shared by every icon.
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), Constants.NAVAD_FONT);
        }
        setTypeface(iconTypeface);
    }
}

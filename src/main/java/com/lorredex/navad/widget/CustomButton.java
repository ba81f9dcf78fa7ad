/*
 * A Button that, in each of its three constructors, applies the application's normal typeface. It
 * also ORs in linear, subpixel and anti-alias text flags, keeping any paint flags already set.
 * This covers views built from code as well as views inflated from XML.
 */
package com.lorredex.navad.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorredex.navad.NavadApplication;

public class CustomButton extends Button {

  public CustomButton(Context context) {
    super(context);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    setPaintFlags(getPaintFlags() | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG
        | Paint.ANTI_ALIAS_FLAG);
  }

  public CustomButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    setPaintFlags(getPaintFlags() | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG
        | Paint.ANTI_ALIAS_FLAG);
  }

  public CustomButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    setPaintFlags(getPaintFlags() | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG
        | Paint.ANTI_ALIAS_FLAG);
  }
}

/*
 * An AppCompatTextView that, in every constructor, applies the application's normal typeface. It
 * also ORs the linear, subpixel and anti-alias flags into the existing paint flags. It holds a
 * skipPersianStyle flag, which is only stored here and returned by its getter. Text is set exactly
 * as the parent class sets it.
 */
package com.lorredex.navad.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;

public class CustomTextView extends AppCompatTextView {

  /**
   * Defaults to false, and nothing in this class reads it except isSkipPersianStyle.
   */
  private boolean skipPersianStyle;

  public CustomTextView(Context context) {
    super(context);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    setPaintFlags(getPaintFlags() | android.graphics.Paint.LINEAR_TEXT_FLAG
        | android.graphics.Paint.SUBPIXEL_TEXT_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
  }

  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    setPaintFlags(getPaintFlags() | android.graphics.Paint.LINEAR_TEXT_FLAG
        | android.graphics.Paint.SUBPIXEL_TEXT_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
  }

  public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    setPaintFlags(getPaintFlags() | android.graphics.Paint.LINEAR_TEXT_FLAG
        | android.graphics.Paint.SUBPIXEL_TEXT_FLAG | android.graphics.Paint.ANTI_ALIAS_FLAG);
  }

  public boolean isSkipPersianStyle() {
    return skipPersianStyle;
  }

  public void setSkipPersianStyle(boolean skipPersianStyle) {
    this.skipPersianStyle = skipPersianStyle;
  }

  /**
   * Delegates unchanged to the parent, so text appears exactly as given.
   */
  @Override public void setText(CharSequence text, TextView.BufferType type) {
    super.setText(text, type);
  }
}

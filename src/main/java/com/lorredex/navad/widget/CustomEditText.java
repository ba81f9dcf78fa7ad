/*
 * An AppCompatEditText with the application's normal typeface that notifies an optional listener
 * when the back key goes down. Because onKeyPreIme runs before the input method handles the key,
 * the listener hears back presses even while the keyboard is open.
 */
package com.lorredex.navad.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lorredex.navad.NavadApplication;

public class CustomEditText extends AppCompatEditText {
  OnCustomEventListener mListener;

  public CustomEditText(Context context) {
    super(context);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
  }

  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
  }

  public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    setTypeface(NavadApplication.getInstance().getNormalTypeFace());
  }

  public void setCustomEventListener(OnCustomEventListener eventListener) {
    mListener = eventListener;
  }

  @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if (mListener != null) {
      // Only the ACTION_DOWN of BACK fires the listener, once per press. The key is still passed
      // to super, so default back handling goes on.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        mListener.onEvent();
      }
    }

    return super.onKeyPreIme(keyCode, event);
  }
}

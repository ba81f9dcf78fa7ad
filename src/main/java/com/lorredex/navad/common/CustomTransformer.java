/*
 * ViewPager page transformer whose transformPage leaves each page view as it is.
 */
package com.lorredex.navad.common;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CustomTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
    }
}

/*
 * Sets up a three-page onboarding screen on top of AppIntro2. Each page is an IntroFragment that
 * gets an index, a title and description from string resources, two font asset paths, an image,
 * and a visible button. The skip and progress buttons are turned off, so moving through the pages
 * relies on swiping and on the pages' own button.
 */
package com.lorredex.navad.intro;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.lorredex.navad.R;
import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroViewPager;

public class IntroActivity extends AppIntro2
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // From KitKat on, FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen's
            // system-bar bounds, so slide content can extend under the bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        addSlide(IntroFragment.newInstance(0, getString(R.string.onboarding_title_p0), getString(R.string.onboarding_desc_p0),
                "fonts/IRANSansMobile(FaNum)_Bold.ttf", "fonts/IRANSansMobile(FaNum)_Light.ttf",
                R.drawable.ic_onboarding_item0, true));

        addSlide(IntroFragment.newInstance(1, getString(R.string.onboarding_title_p1), getString(R.string.onboarding_desc_p1),
                "fonts/IRANSansMobile(FaNum)_Bold.ttf", "fonts/IRANSansMobile(FaNum)_Light.ttf",
                R.drawable.ic_onboarding_item1, true));

        addSlide(IntroFragment.newInstance(2, getString(R.string.onboarding_title_p2), getString(R.string.onboarding_desc_p2),
                "fonts/IRANSansMobile(FaNum)_Bold.ttf", "fonts/IRANSansMobile(FaNum)_Light.ttf",
                R.drawable.ic_onboarding_item2, true));

        setIndicatorColor(Color.parseColor("#5DCE9E"), Color.parseColor("#006D32"));
        showStatusBar(true);
        setNavBarColor(R.color.action_bar);
        showSkipButton(false);
        setProgressButtonEnabled(false);

        // The cast needs the layout from getLayoutId to hold a view_pager view of type
        // AppIntroViewPager.
        AppIntroViewPager viewPager = (AppIntroViewPager) findViewById(R.id.view_pager);
        viewPager.setNextPagingEnabled(true);
        // A limit of 3 pages on each side is more than enough to keep all three slides alive at
        // once, so swiping back never recreates a slide.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_intro;
    }
}

package com.lorredex.navad.common.error.view;

import com.lorredex.navad.R;

/**
 * Page shown in place of a screen when there is no internet connection: the server error page
 * with its own message.
 */
public class InternetErrorPageFragment extends ErrorPageFragment {

    @Override
    protected int getLayout() {
        return R.layout.widget_internet_error_page;
    }
}

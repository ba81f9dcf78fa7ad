/*
 * Stand-in for the BottomBar library (com.roughike.bottombar, not served by a registry): one tab
 * of the bar, a title TextView (id bb_bottom_bar_title) with a small count badge at its top end.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {

    private final TextView title;
    private final TextView badge;

    BottomBarTab(Context context, int id, CharSequence titleText) {
        super(context);
        setId(id);
        setClickable(true);

        title = new TextView(context);
        title.setId(R.id.bb_bottom_bar_title);
        title.setGravity(Gravity.CENTER);
        title.setText(titleText);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int dp = (int) context.getResources().getDisplayMetrics().density;
        badge = new TextView(context);
        badge.setId(R.id.bb_bottom_bar_badge);
        badge.setBackgroundResource(R.drawable.bb_badge_background);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(16 * dp);
        badge.setPadding(3 * dp, 0, 3 * dp, 0);
        badge.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, 16 * dp, Gravity.TOP | Gravity.END);
        params.setMargins(0, 4 * dp, 12 * dp, 0);
        addView(badge, params);
    }

    TextView getTitleView() {
        return title;
    }

    /**
     * Shows the count on the badge; a count of zero or less hides it.
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(VISIBLE);
    }

    public void removeBadge() {
        badge.setVisibility(GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        title.setAlpha(selected ? 1f : 0.6f);
    }
}

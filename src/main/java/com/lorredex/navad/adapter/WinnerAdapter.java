/*
 * Binds a list of WinnerBean objects to rows of regprof_winner_row for a ListView, recycling rows
 * through a ViewHolder stored as the view's tag.
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.model.WinnerBean;

import java.util.List;

/**
 * Winners of a poll, one row each: place, mobile number, choice and how often they took part.
 */
public class WinnerAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Held by reference, not copied; after changing the list the caller has to call
     * notifyDataSetChanged so the rows redraw.
     */
    private final List<WinnerBean> winners;

    public WinnerAdapter(Activity activity, List<WinnerBean> winners) {
        this.activity = activity;
        this.winners = winners;
    }

    @Override
    public int getCount() {
        return winners.size();
    }

    @Override
    public WinnerBean getItem(int position) {
        return winners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its four TextViews; a recycled row takes them from
        // its tag, so the tag must always hold a ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.regprof_winner_row, parent, false);
            holder = new ViewHolder();
            holder.index = (TextView) convertView.findViewById(R.id.regprof_winner_index);
            holder.mobile = (TextView) convertView.findViewById(R.id.regprof_winner_mobile);
            holder.choice = (TextView) convertView.findViewById(R.id.regprof_winner_choice);
            holder.count = (TextView) convertView.findViewById(R.id.regprof_winner_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WinnerBean winner = winners.get(position);
        // The place shown is the winner's own index, not the row position, so reordering the list
        // does not change the numbers.
        holder.index.setText(String.valueOf(winner.getIndex()));
        holder.mobile.setText(winner.getMobile());
        holder.choice.setText(winner.getChoice());
        // The participation count is passed as a string into the regprof_winner_count format
        // resource.
        holder.count.setText(activity.getString(R.string.regprof_winner_count, String.valueOf(winner.getParticipations())));
        return convertView;
    }

    private static class ViewHolder {
        private TextView index;
        private TextView mobile;
        private TextView choice;
        private TextView count;
    }
}

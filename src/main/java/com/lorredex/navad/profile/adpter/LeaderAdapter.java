/*
 * The constructor merges both LeaderBoard lists once into leaders, and every adapter method reads
 * that merged list by position. mineFrom marks where the user's rows begin, so getView shows the
 * header on at most one row. All rows use one layout, with a ViewHolder cached in each view's tag.
 */
package com.lorredex.navad.profile.adpter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.data.model.Leader;
import com.lorredex.navad.data.model.LeaderBoard;
import com.lorredex.navad.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The top ranks, then under a "your rank" header the user's own ranks (the user with the ones
 * above and below) that the top ranks do not already show.
 */
public class LeaderAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Leader> leaders = new ArrayList<>();
    /**
     * Position of the first of the user's own rows; equal to the count when there is none.
     */
    private final int mineFrom;

    public LeaderAdapter(Activity activity, LeaderBoard leaderBoard) {
        this.activity = activity;
        // getTopRanks() must not be null, because both addAll and shows() iterate it. getMyRanks()
        // may be null, in which case no own rows are added.
        List<Leader> top = leaderBoard.getTopRanks();
        leaders.addAll(top);
        // This is taken before the user's rows are added, so it points at the first of them. For
        // example, 10 top ranks give mineFrom = 10. If every own row is already shown, the count
        // also stays 10, no position equals mineFrom, and no header appears.
        mineFrom = leaders.size();
        if (leaderBoard.getMyRanks() != null) {
            for (Leader leader : leaderBoard.getMyRanks()) {
                // A user who is already in the top list, say at rank 3 with the same name and
                // points, is skipped so the row is not listed twice.
                if (!shows(top, leader)) {
                    leaders.add(leader);
                }
            }
        }
    }

    /** Whether the top ranks already hold this row: the same rank, name and points. */
    private static boolean shows(List<Leader> top, Leader leader) {
        for (Leader shown : top) {
            // Rank, points and name must all match. TextUtils.equals treats two null names as
            // equal.
            if (shown.getRank() == leader.getRank() && shown.getPoint() == leader.getPoint()
                    && TextUtils.equals(shown.getName(), leader.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return leaders.size();
    }

    @Override
    public Leader getItem(int position) {
        return leaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions can serve as ids because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.regprof_leader_row, parent, false);
            holder = new ViewHolder();
            holder.header = convertView.findViewById(R.id.regprof_leader_header);
            holder.rank = (TextView) convertView.findViewById(R.id.regprof_leader_rank);
            holder.name = (TextView) convertView.findViewById(R.id.regprof_leader_name);
            holder.point = (TextView) convertView.findViewById(R.id.regprof_leader_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Leader leader = leaders.get(position);
        // Visibility is set on every bind, not only on inflate, because a recycled row may have
        // shown the header before.
        holder.header.setVisibility(position == mineFrom ? View.VISIBLE : View.GONE);
        holder.rank.setText(String.valueOf(leader.getRank()));
        holder.name.setText(leader.getName());
        holder.point.setText(Utils.addAmountSeparator(String.valueOf(leader.getPoint())));
        return convertView;
    }

    private static class ViewHolder {
        private View header;
        private TextView rank;
        private TextView name;
        private TextView point;
    }
}

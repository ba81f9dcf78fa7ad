/*
 * Backs a list of standings groups, where each row holds a nested ListView filled by its own
 * StandingTableAdapter with one group's teams. Outside league mode the row also has a header
 * naming the group. The map holds the group tables and keys gives their order, so keys must hold a
 * map key at every position below map.size().
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.widget.CustomTextView;

import java.util.List;
import java.util.Map;

public class TableAdapter extends BaseAdapter {
    private Map<Integer, List<TableResultBean>> map;
    /**
     * Group keys in display order; position i shows map.get(keys[i]).
     */
    private int[] keys;
    private Activity mContext;
    private boolean leagueMode;
    /**
     * Top and bottom zone sizes handed unchanged to every group's StandingTableAdapter.
     */
    private int top;
    private int bottom;

    public TableAdapter(Activity mContext, Map<Integer, List<TableResultBean>> data, int[] keys, int top, int bottom) {
        this.mContext = mContext;
        this.map = data;
        this.keys = keys;
        this.top = top;
        this.bottom = bottom;
        leagueMode = Preferences.getInstance().isLeagueMode();
    }

    @Override
    public int getCount() {
        return map.size();
    }

    @Override
    public Object getItem(int i) {
        return map.get(keys[i]);
    }

    @Override
    public long getItemId(int position) {
        return keys[position];
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_standing, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.table = (ListView) convertView.findViewById(R.id.standing_table);
            viewHolder.headerTitle = (CustomTextView) convertView.findViewById(R.id.header_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new adapter is built on each bind, with index 0 so no row of the group is highlighted.
        StandingTableAdapter standingTableAdapter = new StandingTableAdapter(mContext,
                (List<TableResultBean>) getItem(pos),
                top,
                bottom, 0);

        int total = ((List<TableResultBean>) getItem(pos)).size();
        // The nested list gets an explicit height covering all its rows, since it sits inside
        // another list row. With density 2 and 4 teams that is 94 × 4 plus 3 × 0 = 376 px; the
        // divider term truncates to 0 unless density is at least 10.
        ViewGroup.LayoutParams params = viewHolder.table.getLayoutParams();
        float density = mContext.getResources().getDisplayMetrics().density;
        // rows of 47dp each plus a thin divider between rows
        params.height = ((int) (47 * density) * total) + (total - 1) * (int) (0.1 * density);
        viewHolder.table.setLayoutParams(params);

        viewHolder.table.setAdapter(standingTableAdapter);
        // The key is cast to a char for the group name, so key 65 gives "A". In league mode the
        // header text is not set here.
        if (!leagueMode) {
            viewHolder.headerTitle.setText(mContext.getString(R.string.group).concat(" ")
                    .concat(Character.toString((char) keys[pos])));
        }

        return convertView;
    }

    private static class ViewHolder {
        private CustomTextView headerTitle;
        private ListView table;
    }
}

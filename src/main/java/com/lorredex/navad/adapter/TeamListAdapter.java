/*
 * Backs a single-choice team list in which the chosen team is the one whose ts value is 5; that
 * row gets a highlighted icon and background, and every other row is drawn plain. The constructor
 * marks the saved favourite team, or the saved champion team in champion mode, and records its
 * position in previousPos. A row click clears the earlier choice through updatePrevious, which
 * reports the cleared team to listListener. It then marks the clicked team, redraws the list and
 * passes that team to itemClickListener.
 */
package com.lorredex.navad.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.league.adapter.TeamItemClickListener;
import com.lorredex.navad.register.TeamSelectFragment;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Define an Adapter to show list of teams.
 */
public class TeamListAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private final List<TeamResultBean> teams;
    private final TeamItemClickListener itemClickListener;
    private final TeamSelectFragment.ListListener listListener;
    /**
     * Picks the champion preference in the constructor and the icon pair used when drawing rows.
     */
    private boolean championMode;
    private final int favTeamId;
    /**
     * Position of the currently marked team, or -1 when none is marked.
     */
    private int previousPos = -1;

    public TeamListAdapter(FragmentActivity activity, List<TeamResultBean> objects, TeamItemClickListener itemClickListener,
                           TeamSelectFragment.ListListener listListener, boolean championMode) {
        this.activity = activity;
        this.teams = objects;
        this.itemClickListener = itemClickListener;
        this.listListener = listListener;
        favTeamId = championMode ? Preferences.getInstance().getChampTeam() : Preferences.getInstance().getFavTeam();
        this.championMode = championMode;

        // Marks only the first team whose id matches, changing the passed beans in place; if none
        // matches, previousPos stays -1.
        int i = 0;
        for (TeamResultBean t : objects) {
            if (t.getId() == favTeamId) {
                t.setTs(5);
                previousPos = i;
                break;
            }
            i++;
        }
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public TeamResultBean getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.team_select_row, parent, false);
            holder = new ViewHolder();
            holder.flag = (ImageView) view.findViewById(R.id.flag);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.icon = (TextView) view.findViewById(R.id.star);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.icon.setTag(position);
        final TeamResultBean team = teams.get(position);

        // Both branches set icon text, colour and background so a recycled row does not keep
        // another team's look.
        if (team.getTs() != 5) {
            holder.icon.setText(championMode ? "M" : "w");
            holder.icon.setTextColor(activity.getResources().getColor(R.color.list_divider));
            view.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.icon.setText(championMode ? "Y" : "v");
            holder.icon.setTextColor(activity.getResources().getColor(R.color.light_orange));
            view.setBackgroundColor(activity.getResources().getColor(R.color.team_item_bg));

        }

        holder.name.setText(team.getName());
        Glide.with(activity).load(team.getFlag()).crossFade().placeholder(R.drawable.unknown_flag).error(R.drawable.unknown_flag).into(holder.flag);

        final View rowView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already marked row does nothing and fires no callbacks.
                if (previousPos == position) {
                    return;
                }

                // The old team is cleared and reported before the new one is marked, so
                // listListener sees the cleared team first.
                if (previousPos != -1) {
                    updatePrevious(previousPos);
                }

                previousPos = position;
                getItem(position).setTs(5);
                TeamListAdapter.this.notifyDataSetChanged();

                // The clicked row is restyled directly as well as through the redraw requested
                // above.
                holder.icon.setText("v");
                holder.icon.setTextColor(activity.getResources().getColor(R.color.light_orange));
                rowView.setBackgroundColor(activity.getResources().getColor(R.color.team_item_bg));
                itemClickListener.onItemClick(team);
            }
        });

        return view;
    }

    /**
     * Resets ts to 0 on the team at prev, redraws, then passes that team to listListener.onClick.
     */
    private void updatePrevious(int prev) {
        getItem(prev).setTs(0);
        notifyDataSetChanged();
        listListener.onClick(getItem(prev));
    }

    private static class ViewHolder {
        private TextView name;
        private TextView icon;
        private ImageView flag;
    }
}

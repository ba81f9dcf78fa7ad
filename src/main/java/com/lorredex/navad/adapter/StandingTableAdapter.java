/*
 * Backs a league standings table, where each row shows a team's rank, name, flag, played, won,
 * drawn, lost, goal difference and points. Rows also carry a coloured strip for the top and bottom
 * zones, a star for the favourite team, and a cup in place of the rank for the champion, and one
 * row can get a tinted, pulsing background. The constructor reads the favourite team, champion,
 * league mode and network state once, so later changes only show once a new adapter is built. Rank
 * is the list position plus one.
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class StandingTableAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Favourite team id from Preferences; the row with this team id gets the star.
     */
    private int favTeam;
    private int total;
    /**
     * Number of rows from the top drawn with the green strip.
     */
    private int firstTop;
    /**
     * Number of rows at the bottom drawn with the red strip.
     */
    private int lastDown;
    /**
     * One-based row to highlight, matched where pos equals index - 1; an index of 0 matches no
     * row.
     */
    private int index;
    /**
     * Network availability sampled once in the constructor; live-row tinting depends on it.
     */
    private boolean isOnline;
    private List<TableResultBean> tableResultBeen;
    private boolean leagueMode;
    /**
     * Champion team id; only a positive value can show a cup.
     */
    private int champId;

    public StandingTableAdapter(Activity mContext, List<TableResultBean> data, int firstTop, int lastDown, int index) {
        this.mContext = mContext;
        this.tableResultBeen = data;
        total = data.size();
        favTeam = Preferences.getInstance().getFavTeam();
        this.firstTop = firstTop;
        this.lastDown = lastDown;
        this.index = index;
        isOnline = Utils.isNetworkAvailable(mContext);
        leagueMode = Preferences.getInstance().isLeagueMode();
        champId = Preferences.getInstance().getChampTeam();
    }

    @Override
    public int getCount() {
        return tableResultBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return tableResultBeen.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Uses the team id as the row id instead of the position.
        return tableResultBeen.get(position).getTeamId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.league_table_row, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.teamName = (TextView) convertView.findViewById(R.id.team_name);
            viewHolder.matches = (TextView) convertView.findViewById(R.id.matches);
            viewHolder.win = (TextView) convertView.findViewById(R.id.win);
            viewHolder.draw = (TextView) convertView.findViewById(R.id.draw);
            viewHolder.lost = (TextView) convertView.findViewById(R.id.lost);
            viewHolder.diff = (TextView) convertView.findViewById(R.id.diff);
            viewHolder.point = (TextView) convertView.findViewById(R.id.point);
            viewHolder.position = (TextView) convertView.findViewById(R.id.position);
            viewHolder.star = (TextView) convertView.findViewById(R.id.star);
            viewHolder.cup = (TextView) convertView.findViewById(R.id.cup);
            viewHolder.background = (LinearLayout) convertView.findViewById(R.id.background);

            viewHolder.teamImage = (ImageView) convertView.findViewById(R.id.teamImage);
            // The rank typeface is set once at inflation because recycled rows keep it.
            viewHolder.position.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
            viewHolder.color = convertView.findViewById(R.id.color);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TableResultBean resultBean = (TableResultBean) getItem(pos);
        viewHolder.teamName.setText(String.valueOf(resultBean.getTeamName()));
        viewHolder.matches.setText(String.valueOf(resultBean.getPlayed()));
        viewHolder.win.setText(String.valueOf(resultBean.getWins()));
        viewHolder.draw.setText(String.valueOf(resultBean.getDraws()));
        viewHolder.lost.setText(String.valueOf(resultBean.getLosts()));
        int goalsFor = resultBean.getGoalsFor();
        int goalsAgainst = resultBean.getGoalsAgainst();
        final int diff = goalsFor - goalsAgainst;
        viewHolder.diff.setText(String.valueOf(diff));
        viewHolder.point.setText(String.valueOf(resultBean.getPoints()));
        // Rank comes from the list position, not from any field of the bean, so it follows the
        // order of the list given.
        viewHolder.position.setText(String.valueOf(pos + 1));

        // The champion row shows the cup instead of its rank, and other rows show the rank only in
        // league mode. Both visibilities are set on every bind so a recycled row does not keep the
        // cup.
        if (champId > 0 && champId == resultBean.getTeamId()) {
            viewHolder.cup.setVisibility(View.VISIBLE);
            viewHolder.position.setVisibility(View.GONE);
        } else {
            viewHolder.cup.setVisibility(View.GONE);
            viewHolder.position.setVisibility(leagueMode ? View.VISIBLE : View.GONE);
        }

        viewHolder.color.setVisibility(View.VISIBLE);
        // The top zone is checked first, so it wins if the zones overlap. With 16 rows, firstTop 2
        // and lastDown 3, positions 0 and 1 are green, 13 to 15 red, and the rest have no strip;
        // lastDown 0 makes the red range start at 16 and match nothing.
        if (pos < firstTop) {
            viewHolder.color.setBackgroundColor(mContext.getResources().getColor(R.color.green_row));
        } else if (pos <= (total - 1) && pos >= (total - lastDown)) {
            viewHolder.color.setBackgroundColor(mContext.getResources().getColor(R.color.red_light));
        } else {
            viewHolder.color.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE, so the star's space is kept on rows without it.
        if (favTeam == resultBean.getTeamId()) {
            viewHolder.star.setVisibility(View.VISIBLE);
        } else {
            viewHolder.star.setVisibility(View.INVISIBLE);
        }

        // Glide shows the unknown flag while loading and when loading fails.
        Glide.with(mContext).load(resultBean.getTeamFlag()).crossFade()
                .error(R.drawable.unknown_flag)
                .placeholder(R.drawable.unknown_flag).into(viewHolder.teamImage);
        // Temporary rows are tinted as live only if the network was available at construction; the
        // highlighted row also starts the alpha animation.
        if (resultBean.isTemporary() && isOnline) {
            viewHolder.background.setBackgroundColor(mContext.getResources().getColor(R.color.live_row_bg));
            if ((index - 1) == pos) {
                viewHolder.background.startAnimation(Utils.getAlphaAnimation(1500, 0.3f, 0.05f));
            }
        } else {
            // Other rows are reset to white first so recycled rows lose earlier tints. The
            // highlighted row then takes a colour derived from the saved main colour, or the
            // fallback resource when none is saved.
            viewHolder.background.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            if ((index - 1) == pos) {
                String color = Preferences.getInstance().getMainColor();
                viewHolder.background.setBackgroundColor(!color.isEmpty() ? Color.parseColor(Utils.createNewColor(color, 2)) : mContext.getResources().getColor(R.color.lost_favteam_star));
                viewHolder.background.startAnimation(Utils.getAlphaAnimation(1500, 0.3f, 0.05f));
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views; color is the zone strip, hidden when the row is in neither
     * zone.
     */
    private class ViewHolder {
        private LinearLayout background;
        private TextView teamName;
        private TextView matches;
        private TextView win;
        private TextView draw;
        private TextView lost;
        private TextView diff;
        private TextView point;
        private TextView position;
        private TextView star;
        private TextView cup;
        private ImageView teamImage;
        private View color;
    }

}

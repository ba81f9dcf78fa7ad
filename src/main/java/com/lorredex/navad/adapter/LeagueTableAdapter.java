/*
 * Binds league standings rows to a ListView. The constructor records the row count, the favourite
 * team id, the sizes of the top and bottom zones and the network state. If any row is temporary,
 * it also asks the hosting LeagueTableActivity to start its live animation. getView reuses
 * recycled row views through a ViewHolder and sets every visibility and colour on each call, so no
 * row keeps another row's look.
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.lorredex.navad.table.LeagueTableActivity;
import com.lorredex.navad.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.List;

public class LeagueTableAdapter extends BaseAdapter {

	//===========================================================
	// Fields
	//===========================================================

	private final int total;
	/**
	 * Read once at construction, so a new favourite shows only after a new adapter is built.
	 */
	private final int favTeam;
	/**
	 * Number of leading rows that get the primary-colour marker.
	 */
	private final int firstTop;
	/**
	 * Number of trailing rows that get the red marker.
	 */
	private final int lastDown;
	/**
	 * Sampled once, so live-row highlighting follows the connection state at construction time.
	 */
	private final boolean isOnline;
	private List<TableResultBean> tableResultBeen = null;
	private Activity mContext;
	//===========================================================
	// Constructors
	//===========================================================

	public LeagueTableAdapter(Activity mContext, List<TableResultBean> tableResultBeen, int firstTop, int lastDown) {
		this.mContext = mContext;
		this.tableResultBeen = tableResultBeen;
		total = tableResultBeen.size();
		favTeam = Preferences.getInstance().getFavTeam();
		this.firstTop = firstTop;
		this.lastDown = lastDown;
		this.isOnline = Utils.isNetworkAvailable(mContext);
		// Stops at the first temporary row, so the animation starts at most once. Because of the
		// cast, the adapter must be hosted by LeagueTableActivity whenever such a row exists.
		for (TableResultBean t : tableResultBeen) {
			if (t.isTemporary()) {
				((LeagueTableActivity) mContext).showLiveAnim();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return tableResultBeen.size();
	}

	@Override
	public Object getItem(int position) {
		return tableResultBeen.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Team ids serve as item ids.
		return tableResultBeen.get(position).getTeamId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookups run only for new rows; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.league_table_row, parent, false);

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
			viewHolder.background = (LinearLayout) convertView.findViewById(R.id.table_row);
			viewHolder.teamImage = (ImageView) convertView.findViewById(R.id.teamImage);
			// The typeface is set only here because a recycled view keeps it.
			viewHolder.position.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
			viewHolder.color = convertView.findViewById(R.id.color);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TableResultBean row = tableResultBeen.get(position);
		viewHolder.teamName.setText(String.valueOf(row.getTeamName()));
		viewHolder.matches.setText(String.valueOf(row.getPlayed()));
		viewHolder.win.setText(String.valueOf(row.getWins()));
		viewHolder.draw.setText(String.valueOf(row.getDraws()));
		viewHolder.lost.setText(String.valueOf(row.getLosts()));
		// Goal difference: 30 scored and 25 conceded shows "5", and the value can be negative.
		viewHolder.diff.setText(String.valueOf(row.getGoalsFor() - row.getGoalsAgainst()));
		viewHolder.point.setText(String.valueOf(row.getPoints()));
		viewHolder.position.setText(String.valueOf(position + 1));

		// The leader shows a cup instead of its number, and INVISIBLE keeps the number's space.
		// Both branches set both views because a recycled row carries the previous row's state.
		if (position == 0) {
			viewHolder.cup.setVisibility(View.VISIBLE);
			viewHolder.position.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.cup.setVisibility(View.GONE);
			viewHolder.position.setVisibility(View.VISIBLE);
		}

		// With 18 rows, firstTop 4 and lastDown 3, rows 0–3 get the primary colour, rows 15–17 get
		// red and the rest hide the marker. If the two zones overlap, the top colour wins.
		viewHolder.color.setVisibility(View.VISIBLE);
		if (position < firstTop) {
			viewHolder.color.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
		} else if (position <= total - 1 && position >= total - lastDown) {
			viewHolder.color.setBackgroundColor(mContext.getResources().getColor(R.color.red_light));
		} else {
			viewHolder.color.setVisibility(View.GONE);
		}

		if (favTeam == row.getTeamId()) {
			viewHolder.star.setVisibility(View.VISIBLE);
		} else {
			viewHolder.star.setVisibility(View.INVISIBLE);
		}

		Glide.with(mContext)
				.load(row.getTeamFlag())
				.crossFade()
				.error(R.drawable.navad_placeholder)
				.placeholder(R.drawable.navad_placeholder)
				.into(viewHolder.teamImage);

		// Temporary rows are highlighted only if the device was online at construction; every
		// other row is reset to white.
		if (row.isTemporary() && isOnline)
			viewHolder.background.setBackgroundColor(mContext.getResources().getColor(R.color.live_row_bg));
		else
			viewHolder.background.setBackgroundColor(mContext.getResources().getColor(R.color.white));

		return convertView;
	}

	//===========================================================
	// Inner and Anonymous Classes
	//===========================================================

	private static class ViewHolder{

		private TextView teamName;
		private ImageView teamImage;
		private TextView matches, win, draw, lost, diff, point, position, star, cup;
		private View color;
		private LinearLayout background;
	}
}

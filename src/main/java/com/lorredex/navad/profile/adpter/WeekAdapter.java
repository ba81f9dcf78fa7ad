/*
 * Binds a list of Week objects to rows of a single layout, in list order. It keeps the list and
 * the names array it is given. Each row fills three format strings with text built from that week.
 */
package com.lorredex.navad.profile.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.data.model.Week;

import java.util.List;

/**
 * One row per week: its name from numbers (week 1 is numbers[0]), then the user's predictions and
 * points in that week. A week beyond the names is shown by its number.
 */
public class WeekAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Week> weeks;
    private final String[] numbers;

    public WeekAdapter(Activity activity, List<Week> weeks, String[] numbers) {
        this.activity = activity;
        this.weeks = weeks;
        this.numbers = numbers;
    }

    @Override
    public int getCount() {
        return weeks.size();
    }

    @Override
    public Week getItem(int position) {
        return weeks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, since this adapter never changes the list it holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The ViewHolder kept in the tag saves the three findViewById lookups when a row is
        // recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.regprof_week_row, parent, false);
            holder = new ViewHolder();
            holder.week = (TextView) convertView.findViewById(R.id.regprof_week);
            holder.preds = (TextView) convertView.findViewById(R.id.regprof_week_preds);
            holder.point = (TextView) convertView.findViewById(R.id.regprof_week_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Week week = weeks.get(position);
        int no = week.getWeek();
        // The number itself is used when numbers is null or the week is 0, negative or past the
        // end of the array. For example, with 30 names, week 5 shows numbers[4], while week 31
        // shows "31" and week 0 shows "0".
        String name = numbers != null && no >= 1 && no <= numbers.length ? numbers[no - 1] : String.valueOf(no);
        holder.week.setText(activity.getString(R.string.regprof_week, name));
        // The counts are turned into strings first, so the format strings receive text rather than
        // ints.
        holder.preds.setText(activity.getString(R.string.regprof_week_preds, String.valueOf(week.getPreds())));
        holder.point.setText(activity.getString(R.string.regprof_week_points, String.valueOf(week.getPoint())));
        return convertView;
    }

    private static class ViewHolder {
        private TextView week;
        private TextView preds;
        private TextView point;
    }
}

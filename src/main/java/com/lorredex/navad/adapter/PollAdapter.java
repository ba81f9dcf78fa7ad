/*
 * Backs a poll's option list, where each row shows the numbered option label with a radio button.
 * When the adapter is built with from equal to "previous" (any case), each row instead hides the
 * radio button and shows a result bar sized by the option's share of all votes, plus its
 * percentage, its vote count and a tick on the last result. The constructor totals offline and
 * online counts once into sum, so that total and the index base stay fixed for the adapter's life.
 * selectItem marks options selected and asks the list to redraw, and getView reads that flag to
 * check each row's radio button.
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.gen;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.NavadIcon;

import java.util.ArrayList;

public class PollAdapter extends BaseAdapter {
    private ArrayList<ItemBean3> pollBeans;
    private Activity mContext;
    /**
     * Total of getCount plus getOnlineCount over every item, computed once in the constructor;
     * stays 0 for an empty list.
     */
    private int sum = 0;
    /**
     * True when the first item's index is 0; getView then adds 1 so displayed numbers start at 1.
     */
    private boolean indexFromZero = false;
    private final String from;
    private String lastResult;

    public PollAdapter(Activity mContext, ArrayList<ItemBean3> data, String from, String lastResult) {
        this.mContext = mContext;
        this.pollBeans = data;
        this.from = from;
        this.lastResult = lastResult;

        if (data.size() > 0) {
            // Only the first item decides the base: indexes 0, 1, 2 show as 1., 2., 3., while
            // indexes 1, 2, 3 show unchanged.
            indexFromZero = (data.get(0).getIndex() == 0);

            int s = 0;
            for (ItemBean3 itemBean : data) {
                s += itemBean.getCount() + itemBean.getOnlineCount();
            }

            sum = s;
        }
    }

    public ArrayList<ItemBean3> getPollBeans() {
        return pollBeans;
    }

    @Override
    public int getCount() {
        return pollBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return pollBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        // This fresh holder is only used when a row is inflated; a recycled row brings its own
        // holder through getTag.
        ViewHolder viewHolder = new ViewHolder();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.poll_row, viewGroup, false);

            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.percent = (TextView) convertView.findViewById(R.id.percent);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.checkBox);
            viewHolder.tickSign = (NavadIcon) convertView.findViewById(R.id.tickSign);
            viewHolder.backColor = (RelativeLayout) convertView.findViewById(R.id.background_color);
            viewHolder.resultLayout = (RelativeLayout) convertView.findViewById(R.id.result_layout);

            // Storing the holder on the row lets later getView calls with this convertView skip
            // the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemBean3 tempVal = pollBeans.get(pos);
        int index = indexFromZero ? tempVal.getIndex() + 1 : tempVal.getIndex();

        String desc = index + ". " + tempVal.getLabel();
        viewHolder.desc.setTypeface(NavadApplication.getInstance().getLightTypeFace());
        viewHolder.desc.setText(PersianReshape.reshape(desc));

        // Set in both branches because rows are recycled, so a check left from another option
        // would otherwise stay visible.
        if (tempVal.isSelected()) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }

        if ("previous".equalsIgnoreCase(from)) {
            viewHolder.radioButton.setVisibility(View.GONE);
            viewHolder.backColor.setVisibility(View.VISIBLE);

            // lastResult is compared with pos as a zero-based position when there are exactly ten
            // options and as one-based otherwise: with lastResult "3" the tick goes on pos 3 for
            // ten options and on pos 2 for four. A value Integer.valueOf cannot parse throws
            // NumberFormatException.
            if (lastResult != null && pos == (pollBeans.size() == 10 ? Integer.valueOf(lastResult) : Integer.valueOf(lastResult) - 1)) {
                viewHolder.tickSign.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tickSign.setVisibility(View.INVISIBLE);
            }

            String color = tempVal.getColor();
            // Only a seven-character value such as #RRGGBB is used; its leading # becomes "#33",
            // adding an alpha byte so the bar is a translucent tint. Other values leave the
            // background the row already had.
            if (!TextUtils.isEmpty(color) && color.length() == 7) {
                viewHolder.backColor.setBackgroundColor(Color.parseColor("#33" + color.substring(1)));
            }

            int count = tempVal.getCount();
            // Online votes are added here, as in sum.
            count = tempVal.getOnlineCount() + count;

            // Float division, so a sum of 0 gives NaN instead of throwing.
            float percentage = ((float) count) / sum;

            // The bar is that fraction of the screen width: 30 of 120 votes gives 0.25, a
            // quarter-width bar and "25٪". With sum 0 the NaN casts to width 0 and Math.round
            // gives 0.
            float width = gen.getScreenSize().width * percentage;
            ViewGroup.LayoutParams params = viewHolder.backColor.getLayoutParams();
            params.width = (int) width;

            viewHolder.backColor.setLayoutParams(params);

            viewHolder.percent.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
            // Math.round rounds half up, so a share of 0.125 shows 13.
            viewHolder.percent.setText(Math.round(percentage * 100) + "٪");

            viewHolder.count.setText(Utils.addAmountSeparator(count + ""));
            viewHolder.resultLayout.setVisibility(View.VISIBLE);

        } else {
            // Outside "previous" mode the whole result block is hidden, leaving only the label and
            // radio button.
            viewHolder.resultLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Matches by index rather than by object, so every item sharing the given index is selected
     * and all others cleared; notifyDataSetChanged then rebinds rows so the radio buttons follow
     * the flags.
     */
    public void selectItem(ItemBean3 itemBean3) {
        for (ItemBean3 pollBean : pollBeans) {
            if (pollBean.getIndex() == itemBean3.getIndex()) {
                pollBean.setSelected(true);
            } else {
                pollBean.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views; percent, count, tickSign and backColor are only filled in
     * "previous" mode.
     */
    private static class ViewHolder {
        private TextView desc;
        private TextView percent;
        private TextView count;
        private RadioButton radioButton;
        private RelativeLayout backColor;
        private RelativeLayout resultLayout;
        private NavadIcon tickSign;
    }
}

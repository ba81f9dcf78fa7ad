/*
 * Backs a list of poll results, where each row shows an option's label, its vote count, its share
 * of a caller-supplied total as a rounded-up percentage, and a background bar whose width is that
 * share of the screen width. The total is not derived from the items here, so the caller has to
 * keep it consistent with their counts. Rows are recycled through a holder that caches the views
 * and applies typefaces once.
 */
package com.lorredex.navad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.gen;
import com.lorredex.navad.utils.PersianReshape;

import java.util.ArrayList;

public class ResultAdapter extends BaseAdapter {
    private ArrayList<ItemBean3> pollResultBeans;
    private Activity mContext;
    /**
     * Denominator for every row's percentage and bar; taken as given and not checked against the
     * items.
     */
    private int sum = 0;
    private final String from;

    public ResultAdapter(Activity mContext, ArrayList<ItemBean3> data, int sum, String from) {
        this.mContext = mContext;
        this.pollResultBeans = data;
        this.sum = sum;
        this.from = from;
    }

    @Override
    public int getCount() {
        return pollResultBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return pollResultBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.poll_result_row, viewGroup, false);

            viewHolder = new ViewHolder();
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            viewHolder.percent = (TextView) convertView.findViewById(R.id.percent);
            viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.poll_result_background);

            // Typefaces and the selected state are applied only at inflation, since recycled rows
            // keep them.
            viewHolder.desc.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
            viewHolder.desc.setSelected(true);
            viewHolder.count.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
            viewHolder.percent.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemBean3 tempVal = pollResultBeans.get(pos);

        getDescriptionMode(tempVal);
        String label = tempVal.getLabel();
        viewHolder.desc.setText(PersianReshape.reshape(label));

        String count = gen.amountFormater(tempVal.getCount() + "");
        // A count of zero or less leaves the count text empty, while the percentage and bar are
        // still bound.
        viewHolder.count.setText(tempVal.getCount() > 0 ? PersianReshape.reshape(count) : "");

        float percentage = ((float) tempVal.getCount()) / sum;


        // Rounds up, so 1 vote of 3 gives 33.33… and shows 34%; a count of 0 shows 0%, and with
        // sum 0 and count 0 the NaN converts to 0.
        int value = (int) Math.ceil(percentage * 100);
        viewHolder.percent.setText(value + "%");

        // Bar width is the same fraction of the screen width, truncated to whole pixels.
        float width = gen.getScreenSize().width * percentage;
        ViewGroup.LayoutParams params = viewHolder.background.getLayoutParams();
        params.width = (int) width;

        viewHolder.background.setLayoutParams(params);

        return convertView;
    }

    /**
     * Returns "details" when from equals "datails" in any case, otherwise "prediction" when the
     * item's flag is not the empty string, otherwise "poll". equals is called on getFlag's result,
     * so a null flag throws.
     */
    private String getDescriptionMode(ItemBean3 tempVal) {
        String description = "poll";
        if ("datails".equalsIgnoreCase(from)) {
            description = "details";
        } else if (!tempVal.getFlag().equals("")) {
            description = "prediction";
        }
        return description;
    }

    private void setdescriptionLayout(ViewHolder viewHolder) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMarginEnd(15);
        }

        viewHolder.desc.setLayoutParams(layoutParams);
    }

    private static class ViewHolder {
        private TextView desc;
        private TextView count;
        private TextView percent;
        private RelativeLayout background;
    }
}

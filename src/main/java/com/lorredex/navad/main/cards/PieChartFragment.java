/*
 * Renders a card with a donut chart of earned versus lost points, or a gray placeholder donut when
 * there are no points yet. onCreateView wraps the inflated layout in the CardView supplied by
 * BaseFragment and binds the views in initView. It then reads a ChartData from the arguments and
 * takes one of two paths: populateData draws the chart, and showPlaceHolders shows the
 * placeholder. initView must run before either path, because both use the fields it sets.
 */
package com.lorredex.navad.main.cards;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.base.BaseFragment;
import com.lorredex.navad.data.model.ChartData;
import com.lorredex.navad.widget.CustomTextView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieChartFragment extends BaseFragment {

    /**
     * Root of the inflated card content, assigned in onCreateView before initView runs; every
     * later findViewById lookup goes through it.
     */
    private View view;

    private CustomTextView totalPoint;

    private CustomTextView chartTitle;

    private PieChart pieChart;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class supplies the CardView shell. The content is inflated with attachToRoot
        // false, so it gets the card's layout params, and is then added by hand, which happens
        // only when a card was actually returned.
        CardView parent = (CardView) super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_pie_chart, parent, false);
        if (parent != null) {
            parent.addView(view);
        }

        initView();

        // The arguments must hold this key before the view is created. A missing ChartData or a
        // total of zero or less (for example 0 points) shows the placeholder; any positive total
        // draws the chart.
        ChartData chartData = (ChartData) getArguments().getSerializable("key_chartdata");
        if (chartData == null || chartData.getPoints() <= 0) {
            showPlaceHolders();
        } else {
            populateData(chartData);
        }

        return parent;
    }

    private void initView() {
        pieChart = (PieChart) view.findViewById(R.id.chart);
        totalPoint = (CustomTextView) view.findViewById(R.id.total_point);
        chartTitle = (CustomTextView) view.findViewById(R.id.chart_title);
    }

    private void populateData(ChartData chartData) {
        // The total is inserted into the localized format string, and bringToFront keeps the label
        // drawn above its siblings, such as the chart.
        totalPoint.setText(String.format(getString(R.string.total_points), chartData.getPoints()));
        totalPoint.bringToFront();

        chartTitle.setText(getString(R.string.my_predictions));
        // This toggles visibility the opposite way to showPlaceHolders, so only one of the real
        // chart and the gray donut is visible.
        view.findViewById(R.id.chart_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.gray_donut).setVisibility(View.GONE);

        List<PieEntry> entries = new ArrayList<>();
        List<LegendEntry> legendEntries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        // The legend is built by hand from these two entries, so both labels always appear, even
        // when the earned slice is left out below.
        LegendEntry earnedLegendEntry = new LegendEntry();
        earnedLegendEntry.label = getString(R.string.earned_points);
        earnedLegendEntry.formColor = getContext().getResources().getColor(R.color.earned_point_color);
        LegendEntry lostLegendEntry = new LegendEntry();
        lostLegendEntry.label = getString(R.string.lost_points);
        lostLegendEntry.formColor = getContext().getResources().getColor(R.color.lost_point_color);

        legendEntries.add(earnedLegendEntry);
        legendEntries.add(lostLegendEntry);

        // Slices and colors are appended in step so that color i belongs to entry i. With earned 0
        // and lost 5 there is one slice in the lost color, and no zero-size earned slice is drawn.
        // The lost slice is added even when its value is zero.
        if (chartData.getEarned() > 0) {
            entries.add(new PieEntry(chartData.getEarned()));
            colors.add(earnedLegendEntry.formColor);
        }
        entries.add(new PieEntry(chartData.getLost()));
        colors.add(lostLegendEntry.formColor);

        // The dataset label is empty because legend.setCustom supplies the legend text instead.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setIconsOffset(new MPPointF(0, 20));
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        Typeface customFont = NavadApplication.getInstance().getNormalTypeFace();

        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);
        legend.setTypeface(customFont);
        legend.setTextColor(getResources().getColor(R.color.category_txt));
        legend.setTextSize(11);
        legend.setXEntrySpace(20f);

        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // RIGHT_TO_LEFT lays the custom entries out from the right, so the first entry, earned,
        // sits at the right end of the row.
        legend.setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setCustom(legendEntries);
        legend.setFormToTextSpace(6f);

        // Setting an empty description suppresses the chart's default description text.
        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);

        PieData pieData = new PieData(dataSet);
        // Slice values are printed with zero decimal places, so 12.0 shows as "12".
        pieData.setValueFormatter(new DefaultValueFormatter(0));
        pieData.setValueTextSize(11f);
        pieData.setHighlightEnabled(true);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setDrawValues(true);
        pieData.setValueTypeface(customFont);
        pieChart.setData(pieData);
        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelTypeface(customFont);
        pieChart.setRotationEnabled(false);
        pieChart.setLeft(10);
        pieChart.setRight(10);

        // undo all highlights
        pieChart.highlightValues(null);
        // Forces a redraw so the new data and the cleared highlights take effect.
        pieChart.invalidate();
    }

    /**
     * Only the title and the visibility of the two chart views change here; the total points label
     * keeps whatever text the layout gives it.
     */
    private void showPlaceHolders() {
        chartTitle.setText(getString(R.string.no_match_finished));
        view.findViewById(R.id.chart_layout).setVisibility(View.GONE);
        view.findViewById(R.id.gray_donut).setVisibility(View.VISIBLE);
    }

}

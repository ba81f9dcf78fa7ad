/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by a registry): a view
 * that draws one pie slice per entry of its data, in the data set's colours, clockwise from the
 * top, with each slice's value written on it, the description in the bottom corner and the
 * legend as a centred row below the pie.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private Description description = new Description();
    private PieData data;
    private int[] highlighted;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The entries carry no labels, so there are none to draw.
     */
    public void setDrawEntryLabels(boolean enabled) {
    }

    /**
     * Ignores the typeface, whereas MPAndroidChart's PieChart uses it for the labels drawn on
     * slices; this stub draws no entry labels at all.
     */
    public void setEntryLabelTypeface(Typeface typeface) {
    }

    /**
     * The pie does not turn by touch in this stand-in.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    /**
     * Draws the slices at these indices moved out by the data set's selection shift; null for
     * none.
     */
    public void highlightValues(int[] indices) {
        // Stores plain slice indices, whereas MPAndroidChart's highlightValues takes an array of
        // Highlight objects.
        highlighted = indices;
        invalidate();
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null || !data.isHighlightEnabled()) {
            return false;
        }
        for (int i : highlighted) {
            if (i == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        List<LegendEntry> legendEntries = legend.getEntries();
        float legendTextSize = legend.getTextSize() * scaled;
        if (legend.isEnabled() && !legendEntries.isEmpty()) {
            drawLegend(canvas, legendEntries, (left + right) / 2, bottom, legendTextSize, density);
            bottom -= legendTextSize * 2;
        }
        if (description.getText() != null && !description.getText().isEmpty()) {
            paint.setTypeface(null);
            paint.setColor(0xFF888888);
            paint.setTextSize(8 * scaled);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, bottom, paint);
        }
        // With no data this stub has already drawn the legend and description and then draws
        // nothing else, whereas MPAndroidChart draws its no-data text in place of the chart.
        if (data == null) {
            return;
        }

        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        if (total <= 0) {
            return;
        }
        float shift = set.getSelectionShift() * density;
        float radius = Math.min(right - left, bottom - top) / 2 - shift;
        if (radius <= 0) {
            return;
        }
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        int drawn = 0;
        for (PieEntry entry : entries) {
            if (entry.getValue() > 0) {
                drawn++;
            }
        }
        // The gap between slices, as an angle at the rim; none when one slice fills the pie.
        float gap = drawn > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0;

        // Slices fill the whole disc here, whereas MPAndroidChart's PieChart leaves a hole in the
        // centre by default.
        float angle = 270;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360;
            if (sweep > 0) {
                float r = isHighlighted(i) ? radius + shift : radius;
                oval.set(cx - r, cy - r, cx + r, cy + r);
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2, Math.max(sweep - gap, 0), true, paint);
            }
            angle += sweep;
        }

        if (!data.isDrawValuesEnabled()) {
            return;
        }
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * scaled);
        paint.setTypeface(data.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        angle = 270;
        for (PieEntry entry : entries) {
            float sweep = entry.getValue() / total * 360;
            if (sweep > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                float x = cx + (float) Math.cos(middle) * radius * 0.6f;
                float y = cy + (float) Math.sin(middle) * radius * 0.6f - (paint.ascent() + paint.descent()) / 2;
                canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getValue()), x, y, paint);
            }
            angle += sweep;
        }
    }

    private void drawLegend(Canvas canvas, List<LegendEntry> entries, float centerX, float bottom,
                            float textSize, float density) {
        paint.setTextSize(textSize);
        paint.setTypeface(legend.getTypeface());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        float formSize = textSize * 0.8f;
        float formSpace = legend.getFormToTextSpace() * density;
        float entrySpace = legend.getXEntrySpace() * density;

        List<LegendEntry> ordered = new ArrayList<>(entries);
        if (legend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT) {
            Collections.reverse(ordered);
        }
        float width = 0;
        for (LegendEntry entry : ordered) {
            width += formSize + formSpace + paint.measureText(entry.label) + entrySpace;
        }
        width -= entrySpace;

        float x = centerX - width / 2;
        float baseline = bottom - textSize / 2;
        float formCenterY = baseline + (paint.ascent() + paint.descent()) / 2;
        for (LegendEntry entry : ordered) {
            paint.setColor(entry.formColor);
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2, formCenterY, formSize / 2, paint);
            } else {
                canvas.drawRect(x, formCenterY - formSize / 2, x + formSize, formCenterY + formSize / 2, paint);
            }
            x += formSize + formSpace;
            paint.setColor(legend.getTextColor());
            canvas.drawText(entry.label, x, baseline, paint);
            x += paint.measureText(entry.label) + entrySpace;
        }
    }
}

/*
 * Stand-in for PieChart from the MPAndroidChart library, written for this build (the library is not
 * served here, and a chart renderer is not rebuilt).
 *
 * What it does: a plain View that keeps what the code hands it (data, centre text and its style,
 * hole and transparent-circle settings, rotation, flags, legend) and gives it back through getters
 * such as getData(), getCenterText() and getLegend(). onDraw draws one plain arc per entry in the
 * data set's colours, starting at the rotation angle and sized by the entry's share of the sum,
 * as a ring when the hole is enabled; it writes each slice's label through the data's
 * ValueFormatter (with percentages when usePercentValues is on) and the centre text as plain lines.
 * What it doesn't do: no animation (animateXY is recorded only), no touch, rotation or
 * highlighting, no legend or description drawing, no transparent circle, no text spans.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private Typeface centerTextTypeface;
    private float centerTextSize = 12f;
    private boolean drawCenterText = true;
    private boolean usePercentValues;
    private String noDataTextDescription;
    private String description = "";
    private boolean drawHoleEnabled = true;
    private boolean holeColorTransparent;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private float rotationAngle = 270f;
    private boolean highlightPerTapEnabled = true;
    private Highlight[] highlighted;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }

    public void setCenterTextSize(float sizeDp) {
        this.centerTextSize = sizeDp;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return drawCenterText;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHoleEnabled = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHoleEnabled;
    }

    public void setHoleColorTransparent(boolean enable) {
        this.holeColorTransparent = enable;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    /** Recorded only: the stand-in draws the final state straight away. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Stores the highlights (null clears them); the stand-in draws no highlight. */
    public void highlightValues(Highlight[] highs) {
        this.highlighted = highs;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data == null ? null : data.getDataSet();
        float sum = data == null ? 0f : data.getYValueSum();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;

        if (set != null && sum > 0f) {
            float inner = drawHoleEnabled ? radius * holeRadius / 100f : 0f;
            float ringWidth = radius - inner;
            float mid = inner + ringWidth / 2f;
            oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
            slicePaint.setStyle(Paint.Style.STROKE);
            slicePaint.setStrokeWidth(ringWidth);

            List<Entry> entries = set.getYVals();
            ValueFormatter formatter = data.getValueFormatter();
            textPaint.setColor(data.getValueTextColor());
            textPaint.setTextSize(dp(data.getValueTextSize()));
            textPaint.setTypeface(data.getValueTypeface());
            textPaint.setTextAlign(Paint.Align.CENTER);

            float angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float sweep = e.getVal() / sum * 360f;
                if (sweep > 0f) {
                    slicePaint.setColor(set.getColor(i));
                    canvas.drawArc(oval, angle, sweep, false, slicePaint);
                    float value = usePercentValues ? e.getVal() / sum * 100f : e.getVal();
                    String label = formatter != null
                            ? formatter.getFormattedValue(value, e, 0, viewPortHandler)
                            : String.valueOf(value);
                    double midAngle = Math.toRadians(angle + sweep / 2f);
                    float tx = cx + (float) (mid * Math.cos(midAngle));
                    float ty = cy + (float) (mid * Math.sin(midAngle)) - (textPaint.ascent() + textPaint.descent()) / 2f;
                    canvas.drawText(label, tx, ty, textPaint);
                }
                angle += sweep;
            }
        }

        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setTypeface(centerTextTypeface);
            textPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float lineHeight = textPaint.descent() - textPaint.ascent();
            float y = cy - lineHeight * lines.length / 2f - textPaint.ascent();
            for (String line : lines) {
                canvas.drawText(line, cx, y, textPaint);
                y += lineHeight;
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

/*
 * Stand-in for achartengine (a chart renderer, not served by Maven Central): how a chart is drawn.
 * The settings GraphicalView uses are kept; the others are accepted and ignored.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
    private int[] mMargins = {0, 0, 0, 0};
    private int mLabelsColor;
    private float mLabelsTextSize = 10;
    private int mGridColor;
    private LabelFormatter mXLabelFormatter;
    private LabelFormatter mYLabelFormatter;

    public interface LabelFormatter {
        String format(double value);
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public List<XYSeriesRenderer> getSeriesRenderers() {
        return mRenderers;
    }

    /**
     * @param margins top, left, bottom, right
     */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setXLabelFormatter(LabelFormatter formatter) {
        mXLabelFormatter = formatter;
    }

    public LabelFormatter getXLabelFormatter() {
        return mXLabelFormatter;
    }

    public void setYLabelFormatter(LabelFormatter formatter) {
        mYLabelFormatter = formatter;
    }

    public LabelFormatter getYLabelFormatter() {
        return mYLabelFormatter;
    }

    public void setXLabelsColor(int color) {
        mLabelsColor = color;
    }

    public void setYLabelsColor(int scale, int color) {
        mLabelsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setMarginsColor(int color) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsPadding(float padding) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setXLabels(int count) {
    }

    public void setShowGridX(boolean show) {
    }
}

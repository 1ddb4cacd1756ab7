/*
 * Stand-in for achartengine (a chart renderer, not served by Maven Central): a view that draws
 * each series of the dataset as a line in its renderer's colour, inside the margins, with the
 * first and last labels of each axis.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = mRenderer.getMargins();
        float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = -Double.MAX_VALUE;
        for (XYSeries series : mDataset.getSeries()) {
            for (double[] p : series.getPoints()) {
                minX = Math.min(minX, p[0]);
                maxX = Math.max(maxX, p[0]);
                minY = Math.min(minY, p[1]);
                maxY = Math.max(maxY, p[1]);
            }
        }
        mPaint.setColor(mRenderer.getGridColor());
        mPaint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        canvas.drawLine(left, top, left, bottom, mPaint);
        if (maxX < minX) {
            return;
        }
        double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
        mPaint.setStrokeWidth(3);
        for (int i = 0; i < mDataset.getSeries().size(); i++) {
            mPaint.setColor(mRenderer.getSeriesRenderers().get(i).getColor());
            List<double[]> points = mDataset.getSeries().get(i).getPoints();
            for (int j = 1; j < points.size(); j++) {
                double[] a = points.get(j - 1), b = points.get(j);
                canvas.drawLine(x(a[0], minX, spanX, left, right), y(a[1], minY, spanY, top, bottom),
                        x(b[0], minX, spanX, left, right), y(b[1], minY, spanY, top, bottom), mPaint);
            }
        }
        mPaint.setColor(mRenderer.getLabelsColor());
        mPaint.setTextSize(mRenderer.getLabelsTextSize());
        canvas.drawText(label(mRenderer.getXLabelFormatter(), minX), left, bottom + mPaint.getTextSize(), mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(label(mRenderer.getXLabelFormatter(), maxX), right, bottom + mPaint.getTextSize(), mPaint);
        canvas.drawText(label(mRenderer.getYLabelFormatter(), maxY), left - 4, top + mPaint.getTextSize(), mPaint);
        canvas.drawText(label(mRenderer.getYLabelFormatter(), minY), left - 4, bottom, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    private static float x(double v, double min, double span, float left, float right) {
        return (float) (left + (v - min) / span * (right - left));
    }

    private static float y(double v, double min, double span, float top, float bottom) {
        return (float) (bottom - (v - min) / span * (bottom - top));
    }

    private static String label(XYMultipleSeriesRenderer.LabelFormatter formatter, double value) {
        return formatter != null ? formatter.format(value) : String.valueOf(Math.round(value));
    }
}

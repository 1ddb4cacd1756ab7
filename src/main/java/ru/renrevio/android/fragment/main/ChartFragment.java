/*
 * Hosts a cube line chart whose series, renderers and data loading come from subclasses, and
 * reloads it when the period spinner or the "active_vds" preference changes. onActivityCreated
 * configures the shared renderer, lets the subclass add its renderers and series, then builds the
 * chart view over mDataset and mRenderer. Subclasses refill those series in place and call
 * repaintChart. Both triggers end in onChartDataChanged with the server id and the selected
 * spinner position. The preference listener is live from onStart to onStop, and the spinner
 * listener from onResume to onPause.
 */
package ru.renrevio.android.fragment.main;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import ru.renrevio.android.R;

@InjectLayout(R.layout.fmt_chart)
public abstract class ChartFragment extends AutoInjectFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Compared with the spinner position in mPeriodListener. Position 2 gets day.month labels; any
     * other position gets hour:minute labels.
     */
    private static final int PERIOD_WEEK = 2;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance through the
     * ThreadLocal.
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("HH:mm");
        }

    };
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd.MM");
        }

    };

    /**
     * Treats x values as seconds: each value is multiplied by 1000 and rounded to milliseconds.
     * For example, 3600.0 becomes a Date one hour after the epoch, printed in the default time
     * zone.
     */
    private static final XYMultipleSeriesRenderer.LabelFormatter TIME_FORMATTER = new XYMultipleSeriesRenderer.LabelFormatter() {

        @Override
        public String format(double value) {
            return TIME_FORMAT.get().format(new Date(Math.round(value * DateUtils.SECOND_IN_MILLIS)));
        }

    };
    private static final XYMultipleSeriesRenderer.LabelFormatter DATE_FORMATTER = new XYMultipleSeriesRenderer.LabelFormatter() {

        @Override
        public String format(double value) {
            return DATE_FORMAT.get().format(new Date(Math.round(value * DateUtils.SECOND_IN_MILLIS)));
        }

    };

    @InjectView(R.id.chart_title)
    private TextView mChartTitle;
    @InjectView(R.id.chart_period)
    private Spinner mChartPeriod;

    @InjectView(R.id.chart_frame)
    private FrameLayout mChartFrame;
    private GraphicalView mChart;

    /**
     * Swaps the x-axis formatter before asking for new data, so the reload draws with labels that
     * match the chosen period. The server id defaults to 0 when no "active_vds" is stored.
     */
    private final AdapterView.OnItemSelectedListener mPeriodListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mRenderer.setXLabelFormatter(position == PERIOD_WEEK ? DATE_FORMATTER : TIME_FORMATTER);
            onChartDataChanged(mPrefs.getLong("active_vds", 0L), position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}

    };

    private final XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private final XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

    private SharedPreferences mPrefs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mPrefs must be assigned here, before onStart registers the listener on it.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mChartPeriod.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.li_chart_period, android.R.id.text1,
                getResources().getStringArray(R.array.chart_periods)));
        // Order matters here. The renderer is configured, and the subclass adds its renderers and
        // series, before the chart view is built from them. Series and renderers pair by index, so
        // subclasses must add both in the same order.
        initXYMultipleSeriesRenderer();
        onCreateXYSeriesRenderers(mRenderer);
        onCreateXYSeries(mDataset);
        mChart = ChartFactory.getCubeLineChartView(getActivity(), mDataset, mRenderer, 0.3F);
        mChartFrame.addView(mChart, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onStart() {
        super.onStart();
        mPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mChartPeriod.setOnItemSelectedListener(mPeriodListener);
    }

    @Override
    public void onPause() {
        // Detached before super.onPause, so spinner changes request no reloads while the fragment
        // is not resumed.
        mChartPeriod.setOnItemSelectedListener(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only a change to the active server id triggers a reload; the period is read from the
        // spinner's current position.
        if ("active_vds".equals(key)) {
            onChartDataChanged(prefs.getLong(key, 0L), getChartPeriod());
        }
    }

    protected void setChartTitle(int resId) {
        mChartTitle.setText(resId);
    }

    protected void setYLabelFormatter(XYMultipleSeriesRenderer.LabelFormatter labelFormatter) {
        mRenderer.setYLabelFormatter(labelFormatter);
    }

    protected void setMargins(int[] margins) {
        mRenderer.setMargins(margins);
    }

    protected int getChartPeriod() {
        return mChartPeriod.getSelectedItemPosition();
    }

    protected XYSeriesRenderer newXYSeriesRenderer(int color) {
        XYSeriesRenderer r = new XYSeriesRenderer();
        // One colour resource serves both the line and its BOUNDS_ALL fill.
        r.setColor(getResources().getColor(color));
        XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(
                XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
        fill.setColor(getResources().getColor(color));
        r.addFillOutsideLine(fill);
        return r;
    }

    protected void repaintChart() {
        // Subclasses call this after refilling their series so the view draws the new points.
        mChart.refreshDrawableState();
        mChart.repaint();
    }

    protected int getDim(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    private void initXYMultipleSeriesRenderer() {
        // Alpha 0 makes the margin and chart backgrounds fully transparent, so the layout behind
        // shows through.
        mRenderer.setMarginsColor(Color.argb(0, 0x1, 0x1, 0x1));
        // Margins are ordered top, left, bottom, right, the same order TrafficLoadFragment uses
        // when it overrides them.
        mRenderer.setMargins(new int[] { getDim(R.dimen.chart_margin_top), getDim(R.dimen.chart_margin_left),
                getDim(R.dimen.chart_margin_bottom), getDim(R.dimen.chart_margin_right) });
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setYLabelsPadding(8F);
        mRenderer.setShowLegend(false);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.argb(0, 0x1, 0x1, 0x1));
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);
        mRenderer.setXLabelsColor(getResources().getColor(R.color.tw_6d6e71));
        mRenderer.setYLabelsColor(0, getResources().getColor(R.color.tw_6d6e71));
        mRenderer.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_10));
        // Requests five x-axis labels, each drawn through the formatter chosen for the current
        // period.
        mRenderer.setXLabels(5);
        mRenderer.setGridColor(getResources().getColor(R.color.tw_d1d3d4));
        mRenderer.setShowGridX(true);
    }

    protected abstract void onCreateXYSeries(XYMultipleSeriesDataset dataset);

    protected abstract void onCreateXYSeriesRenderers(XYMultipleSeriesRenderer renderer);

    /**
     * Called with the server id and spinner position whenever either changes. Implementations load
     * data for that pair and then call repaintChart.
     */
    protected abstract void onChartDataChanged(long vdsId, int period);

}

/*
 * Plots inbound and outbound traffic for the active server and the selected period as two series,
 * loading rows through a CursorLoader on TrafficLoad.URI. It widens the left margin and formats y
 * labels with Numbers.formatTraffic. onChartDataChanged restarts the loader with new filter
 * arguments, and onLoadFinished splits the rows by direction into the two series and repaints.
 */
package ru.renrevio.android.fragment.main;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ixbetro.android.inject.InjectLayout;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import ru.renrevio.android.R;
import ru.renrevio.android.sqlite.scheme.TrafficLoad;
import ru.renrevio.android.utils.Numbers;

@InjectLayout(R.layout.fmt_traffic_chart)
public class TrafficLoadFragment extends ChartFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final XYSeries mInXYSeries = new XYSeries("");
    private final XYSeries mOutXYSeries = new XYSeries("");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setChartTitle(R.string.traffic_load);
        // Runs after super.onActivityCreated, so this array replaces the base class's default
        // margins. Only the left margin differs, taking chart_large_margin_left.
        setMargins(new int[] { getDim(R.dimen.chart_margin_top), getDim(R.dimen.chart_large_margin_left),
                getDim(R.dimen.chart_margin_bottom), getDim(R.dimen.chart_margin_right) });
        setYLabelFormatter(new XYMultipleSeriesRenderer.LabelFormatter() {

            @Override
            public String format(double value) {
                return Numbers.formatTraffic(getResources(), value);
            }

        });
    }

    @Override
    public void onCreateXYSeries(XYMultipleSeriesDataset dataset) {
        // The inbound series is added first, so it is index 0 and pairs with the first renderer
        // (tw_f15a29); the outbound series gets the second colour.
        dataset.addSeries(mInXYSeries);
        dataset.addSeries(mOutXYSeries);
    }

    @Override
    public void onCreateXYSeriesRenderers(XYMultipleSeriesRenderer renderer) {
        renderer.addSeriesRenderer(newXYSeriesRenderer(R.color.tw_f15a29));
        renderer.addSeriesRenderer(newXYSeriesRenderer(R.color.tw_aa27aae1));
    }

    @Override
    protected void onChartDataChanged(long vdsId, int period) {
        Bundle args = new Bundle();
        args.putString("_id", String.valueOf(vdsId));
        // The "channel" key carries the spinner position used as the period selection argument.
        args.putString("channel", String.valueOf(period));
        getLoaderManager().restartLoader(R.id.traffic_loader, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are filtered by server id and period, and both arguments arrive as strings from
        // onChartDataChanged.
        return new CursorLoader(getActivity().getApplicationContext(), TrafficLoad.URI, null,
                "server_id=? AND period=?", new String[] { args.getString("_id"), args.getString("channel") }, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Both series are cleared before refilling, so an empty cursor leaves an empty chart
        // instead of the previous server's data.
        mInXYSeries.clear();
        mOutXYSeries.clear();
        if (c.moveToFirst()) {
            do {
                // Each row lands in exactly one series: rows that TrafficLoad.isInbound accepts go
                // to the inbound series, and all others go to outbound.
                if (TrafficLoad.isInbound(c)) {
                    mInXYSeries.add(TrafficLoad.getXValue(c), TrafficLoad.getYValue(c));
                } else {
                    mOutXYSeries.add(TrafficLoad.getXValue(c), TrafficLoad.getYValue(c));
                }
            } while (c.moveToNext());
        }
        repaintChart();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

}

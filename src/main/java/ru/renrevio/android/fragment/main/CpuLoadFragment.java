/*
 * Plots one CPU-load series for the active server and the selected period, loading rows through a
 * CursorLoader on CpuLoad.URI. onChartDataChanged restarts the loader with the new filter, and
 * onLoadFinished rebuilds the series from the cursor and repaints.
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
import ru.renrevio.android.sqlite.scheme.CpuLoad;

@InjectLayout(R.layout.fmt_chart)
public class CpuLoadFragment extends ChartFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final XYSeries mXYSeries = new XYSeries("");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setChartTitle(R.string.cpu_load);
    }

    @Override
    public void onCreateXYSeries(XYMultipleSeriesDataset dataset) {
        dataset.addSeries(mXYSeries);
    }

    @Override
    public void onCreateXYSeriesRenderers(XYMultipleSeriesRenderer renderer) {
        renderer.addSeriesRenderer(newXYSeriesRenderer(R.color.tw_f15a29));
    }

    @Override
    protected void onChartDataChanged(long vdsId, int period) {
        Bundle args = new Bundle();
        // Both values are stored as strings because they become the query's selection arguments;
        // the "cpu" key carries the period position.
        args.putString("_id", String.valueOf(vdsId));
        args.putString("cpu", String.valueOf(period));
        // restartLoader discards the previous query for this id, so only the latest server and
        // period pair delivers results.
        getLoaderManager().restartLoader(R.id.cpu_loader, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns null for any id other than cpu_loader.
        return id == R.id.cpu_loader ? new CursorLoader(getActivity().getApplicationContext(), CpuLoad.URI, null,
                "server_id=? AND period=?", new String[] { args.getString("_id"), args.getString("cpu") }, null)
                : null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Clearing first means an empty cursor leaves a blank chart rather than stale points.
        mXYSeries.clear();
        if (c.moveToFirst()) {
            do {
                mXYSeries.add(CpuLoad.getXValue(c), CpuLoad.getYValue(c));
            } while (c.moveToNext());
        }
        repaintChart();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

}

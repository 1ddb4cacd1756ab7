/*
 * Stand-in for achartengine (a chart renderer, not served by Maven Central): the series of a chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public List<XYSeries> getSeries() {
        return mSeries;
    }
}

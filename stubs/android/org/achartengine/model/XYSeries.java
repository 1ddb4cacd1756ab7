/*
 * Stand-in for achartengine (a chart renderer, not served by Maven Central): a series of points.
 * Only the members the app calls, plus what GraphicalView reads.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<double[]>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public synchronized void clear() {
        mPoints.clear();
    }

    public synchronized List<double[]> getPoints() {
        return new ArrayList<double[]>(mPoints);
    }
}

/*
 * Stand-in for achartengine (a chart renderer, not served by Maven Central): how one series is drawn.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer {

    private int mColor;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Accepted and not drawn: the stand-in draws lines only.
     */
    public void addFillOutsideLine(FillOutsideLine fill) {
    }

    public static class FillOutsideLine {

        public enum Type {
            BOUNDS_ALL
        }

        public FillOutsideLine(Type type) {
        }

        public void setColor(int color) {
        }
    }
}

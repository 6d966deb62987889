// Stand-in for the AChartEngine library, written for this project (no registry serves it); draws plainly.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds chart settings as plain fields with default values. setYLabelsColor ignores its scale
 * argument and keeps a single color, unlike AChartEngine, which keeps a separate Y label color for
 * each scale.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    public enum Orientation { HORIZONTAL }

    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private int xLabels, marginsColor = Color.TRANSPARENT, axesColor = Color.BLACK, gridColor;
    private int yLabelsColor, xLabelsColor = Color.BLACK;
    private boolean zoomEnabledX, zoomEnabledY, panEnabledX, panEnabledY, showGridX, showGridY;
    private double xAxisMin, xAxisMax, yAxisMin, yAxisMax, barSpacing;
    private Paint.Align yLabelsAlign, xLabelsAlign;
    private float xLabelsAngle;
    private Orientation orientation;

    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public Map<Double, String> getXTextLabels() { return xTextLabels; }
    public void setXLabels(int xLabels) { this.xLabels = xLabels; }
    public void setZoomEnabled(boolean x, boolean y) { zoomEnabledX = x; zoomEnabledY = y; }
    public void setPanEnabled(boolean x, boolean y) { panEnabledX = x; panEnabledY = y; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    public void setShowGridX(boolean show) { showGridX = show; }
    public void setShowGridY(boolean show) { showGridY = show; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setGridColor(int color) { gridColor = color; }
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMin() { return xAxisMin; }
    public void setXAxisMax(double max) { xAxisMax = max; }
    public double getXAxisMax() { return xAxisMax; }
    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }
    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMax() { return yAxisMax; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }
    public void setBarSpacing(double spacing) { barSpacing = spacing; }
    public double getBarSpacing() { return barSpacing; }
    public void setOrientation(Orientation orientation) { this.orientation = orientation; }
}

// Stand-in for the AChartEngine library, written for this project (no registry serves it); draws plainly.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
    private String chartTitle = "";
    private float chartTitleTextSize = 20, legendTextSize, labelsTextSize = 16;
    private int labelsColor = Color.BLACK, backgroundColor = Color.TRANSPARENT;
    /**
     * The legend text size and the zoom, pan and legend flags are only stored, and nothing reads
     * them, so unlike in AChartEngine they change nothing on screen.
     */
    private boolean zoomButtonsVisible, panEnabled, displayValues, showLegend, applyBackgroundColor;

    public void addSeriesRenderer(SimpleSeriesRenderer r) { seriesRenderers.add(r); }
    public List<SimpleSeriesRenderer> getSeriesRenderers() { return seriesRenderers; }
    public void setChartTitle(String title) { chartTitle = title; }
    public String getChartTitle() { return chartTitle; }
    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public float getChartTitleTextSize() { return chartTitleTextSize; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setZoomButtonsVisible(boolean visible) { zoomButtonsVisible = visible; }
    public void setPanEnabled(boolean enabled) { panEnabled = enabled; }
    public void setDisplayValues(boolean display) { displayValues = display; }
    public boolean isDisplayValues() { return displayValues; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
}

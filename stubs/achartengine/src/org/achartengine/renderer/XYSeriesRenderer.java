// Stand-in for the AChartEngine library, written for this project (no registry serves it); draws plainly.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private boolean fillPoints;
    private float lineWidth;
    private boolean displayChartValues;

    public void setFillPoints(boolean fillPoints) { this.fillPoints = fillPoints; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public void setDisplayChartValues(boolean displayChartValues) { this.displayChartValues = displayChartValues; }
    public boolean isDisplayChartValues() { return displayChartValues; }
}

// Stand-in for the AChartEngine library, written for this project (no registry serves it); draws plainly.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries s) { series.add(s); }
    public List<XYSeries> getSeries() { return series; }
}

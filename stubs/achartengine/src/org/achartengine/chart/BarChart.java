// Stand-in for the AChartEngine library, written for this project (no registry serves it); draws plainly.
package org.achartengine.chart;

public class BarChart {

    public enum Type { STACKED }
}

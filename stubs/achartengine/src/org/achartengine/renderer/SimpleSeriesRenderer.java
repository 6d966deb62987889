// Stand-in for the AChartEngine library, written for this project (no registry serves it); draws plainly.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

    private int color = Color.BLUE;

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
}

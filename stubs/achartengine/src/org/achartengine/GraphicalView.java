// Stand-in for the AChartEngine library, written for this project (no registry serves it); draws plainly.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final CategorySeries categories;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("#.##");

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, CategorySeries categories, DefaultRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.categories = categories;
        this.renderer = renderer;
    }

    /**
     * AChartEngine's GraphicalView hands drawing to a chart object and can draw zoom buttons. This
     * stub draws the bars or the pie itself and never draws zoom buttons. A bar chart gets no
     * legend here, and the pie always gets one, since no showLegend value is read.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float size = renderer.getChartTitleTextSize(), top = size + 16;
        if (renderer.isApplyBackgroundColor())
            canvas.drawColor(dataset != null ? ((XYMultipleSeriesRenderer) renderer).getMarginsColor() : renderer.getBackgroundColor());
        text(canvas, renderer.getChartTitle(), w / 2f, size + 8, size, renderer.getLabelsColor(), Paint.Align.CENTER);
        if (dataset != null)
            drawBars(canvas, (XYMultipleSeriesRenderer) renderer, new RectF(16, top + 16, w - 16, h - 60));
        else
            drawPie(canvas, w, top, h);
    }

    private void drawBars(Canvas canvas, XYMultipleSeriesRenderer r, RectF area) {
        double xMin = r.getXAxisMin(), yMin = r.getYAxisMin();
        float unitX = (float) (area.width() / Math.max(r.getXAxisMax() - xMin, 1e-9));
        float unitY = (float) (area.height() / Math.max(r.getYAxisMax() - yMin, 1e-9));
        float size = r.getLabelsTextSize(), zero = area.bottom + (float) yMin * unitY;
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            float x = area.left + (float) (label.getKey() - xMin) * unitX;
            text(canvas, label.getValue(), x, area.bottom + size + 4, size, r.getXLabelsColor(), Paint.Align.CENTER);
        }
        float half = (float) (unitX / (1 + r.getBarSpacing()) / 2);
        for (int s = 0; s < dataset.getSeries().size(); s++) {
            XYSeries series = dataset.getSeries().get(s);
            XYSeriesRenderer sr = (XYSeriesRenderer) r.getSeriesRenderers().get(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = area.left + (float) (series.getX(i) - xMin) * unitX;
                float y = zero - (float) series.getY(i) * unitY;
                paint.setColor(sr.getColor());
                canvas.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero), paint);
                if (sr.isDisplayChartValues())
                    text(canvas, format.format(series.getY(i)), x, Math.min(y, zero) - 4, size, r.getLabelsColor(), Paint.Align.CENTER);
            }
        }
        paint.setColor(r.getAxesColor());
        canvas.drawLine(area.left, zero, area.right, zero, paint);
    }

    // The pie sits above a legend that wraps like a line of words: a colour square, the category
    // and, with displayValues, the value of each slice.
    private void drawPie(Canvas canvas, int w, float top, int h) {
        double total = 0;
        for (int i = 0; i < categories.getItemCount(); i++)
            total += categories.getValue(i);
        float size = renderer.getLabelsTextSize(), line = size + 8, start = -90;
        paint.setTextSize(size);
        String[] labels = new String[categories.getItemCount()];
        float[] widths = new float[labels.length];
        int lines = labels.length > 0 ? 1 : 0;
        float x = 16;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = categories.getCategory(i) + (renderer.isDisplayValues() ? " " + format.format(categories.getValue(i)) : "");
            widths[i] = size + 6 + paint.measureText(labels[i]) + size;
            if (x + widths[i] > w - 16 && x > 16) {
                lines++;
                x = 16;
            }
            x += widths[i];
        }
        float legend = h - lines * line - 4, radius = Math.min(w - 32, legend - top - 8) / 2f;
        if (total <= 0 || radius <= 0)
            return;
        float cx = w / 2f, cy = top + (legend - top) / 2f, y = legend + size;
        x = 16;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        List<SimpleSeriesRenderer> renderers = renderer.getSeriesRenderers();
        for (int i = 0; i < labels.length; i++) {
            float sweep = (float) (categories.getValue(i) * 360 / total);
            paint.setColor(renderers.get(i).getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
            if (x + widths[i] > w - 16 && x > 16) {
                x = 16;
                y += line;
            }
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            text(canvas, labels[i], x + size + 6, y, size, renderer.getLabelsColor(), Paint.Align.LEFT);
            x += widths[i];
        }
    }

    private void text(Canvas canvas, String text, float x, float y, float size, int color, Paint.Align align) {
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(align);
        canvas.drawText(text == null ? "" : text, x, y, paint);
    }
}

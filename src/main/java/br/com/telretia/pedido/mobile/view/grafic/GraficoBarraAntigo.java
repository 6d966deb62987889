/*
 * Draws a single-series bar chart with AChartEngine from two parallel public lists: eixoY gives
 * the bar heights at x = index, and eixoX gives the text label for the same index. The title and
 * grid flags come from the setters, and all of these must be set before the fragment creates its
 * view, since onCreateView reads them only once. The bars use one fixed colour, and the chart view
 * is made transparent over a white layout.
 */
package br.com.telretia.pedido.mobile.view.grafic;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraficoBarraAntigo extends Fragment {

    private GraphicalView mChartView;
    private String titulo = "";

    private boolean exibirLinhaHorizontal = false;
    private boolean exibirLinhaVertical = false;

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setExibirLinhaHorizontal(boolean exibirLinhaHorizontal) {
        this.exibirLinhaHorizontal = exibirLinhaHorizontal;
    }

    public void setExibirLinhaVertical(boolean exibirLinhaVertical) {
        this.exibirLinhaVertical = exibirLinhaVertical;
    }

    /**
     * The two lists are matched by position. The bar count and X range follow eixoY, while the
     * label slant follows eixoX, so a label with no matching value gets no bar.
     */
    public List<Double> eixoY = new ArrayList<Double>();
    public List<String> eixoX = new ArrayList<String>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final LinearLayout v = (LinearLayout) inflater.inflate(R.layout.grafico_dashboard_fragment, container, false);

        // If inflation yields nothing, a warning is logged and null is returned, so the fragment
        // shows no view.
        if (v == null) {
            Log.w("XXXXXXXXXX", " View Nula;");
            return null;
        }

        XYSeries incomeSeries;
        XYMultipleSeriesDataset dataset;
        XYSeriesRenderer incomeRenderer;
        XYMultipleSeriesRenderer renderer;

        incomeSeries = new XYSeries("");
        // Starting both bounds at 0 keeps zero inside the Y range. For eixoY values 4, 12 and 8,
        // the loop leaves menor at 0 and maior at 12.
        Double menor = new Double(0);
        Double maior = new Double(0);

        for (int i = 0; i < eixoY.size(); i++) {
            incomeSeries.add(i, eixoY.get(i));
            if (menor > eixoY.get(i))
                menor = eixoY.get(i);
            if (maior < eixoY.get(i))
                maior = eixoY.get(i);
        }

        dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(incomeSeries);

        incomeRenderer = new XYSeriesRenderer();
        // This is the only series renderer added, so this one colour is used for every bar.
        incomeRenderer.setColor(Color.rgb(130, 130, 230));
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setLineWidth(1.0f);
        incomeRenderer.setDisplayChartValues(true);

        renderer = new XYMultipleSeriesRenderer();
        renderer.setXLabels(1);
        renderer.setChartTitle(titulo);
        for (int i = 0; i < eixoX.size(); i++) {
            renderer.addXTextLabel(i, eixoX.get(i));
        }
        renderer.setShowLegend(false);
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setApplyBackgroundColor(true);
        // The chart background and the margins around the plot are both white, matching the layout
        // colour set below.
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowGridX(exibirLinhaHorizontal);
        renderer.setShowGridY(exibirLinhaVertical);
        renderer.setAxesColor(Color.BLACK);
        renderer.setGridColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setXLabelsColor(Color.BLACK);

        // With the example values the axis runs from 0 to 14.4, that is 12 plus 20%. If every
        // value is negative, maior stays 0 and the top is 0.
        renderer.setYAxisMin(menor);
        // Maior valor + 20%
        Double topo = maior;
        topo = topo + (topo * 0.2);
        renderer.setYAxisMax(topo);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setXLabelsAlign(Paint.Align.CENTER);

        // The slant is decided by the number of labels, not the number of bars.
        if (eixoX.size() > 5)
            renderer.setXLabelsAngle(30f);

        renderer.setBarSpacing(0.5);
        // For 3 values the axis spans -0.5 to 3, so the bars at 0, 1 and 2 have half a slot on the
        // left and a full unit on the right.
        renderer.setXAxisMin(-0.5d);
        renderer.setXAxisMax(eixoY.size());
        renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        renderer.addSeriesRenderer(incomeRenderer);

        mChartView = ChartFactory.getBarChartView(getActivity(), dataset, renderer, BarChart.Type.STACKED);
        // The chart view is transparent, so the white set on the containing layout shows through
        // around the chart.
        mChartView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dashboard_chart_layout);
        layout.addView(mChartView);
        layout.setBackgroundColor(Color.WHITE);
        layout.setEnabled(false);

        return v;
    }

}

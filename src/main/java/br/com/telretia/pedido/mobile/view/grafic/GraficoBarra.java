/*
 * Draws a single-series bar chart with AChartEngine inside a fragment: each ItemGrafico in lista
 * becomes one bar at x = its index, with its valor as the height and its descricao as the x label.
 * The title and the two grid flags come from the setters, and onCreateView reads them once,
 * together with lista, to build the dataset and renderer before adding the chart view to the
 * inflated layout.
 */
package br.com.telretia.pedido.mobile.view.grafic;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.ItemGrafico;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraficoBarra extends Fragment {

    /**
     * Replaced by a new chart view each time onCreateView runs.
     */
    private GraphicalView mChartView;
    private String titulo = "";

    /**
     * These are read only when the view is built, so a change made afterwards has no effect until
     * the view is created again.
     */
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
     * This list is read only in onCreateView and is not saved in the instance state, so it must be
     * filled before the view is created. An empty list gives a chart with no bars and a Y range of
     * 0 to 0.
     */
    public List<ItemGrafico> lista = new ArrayList<ItemGrafico>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final LinearLayout v = (LinearLayout) inflater.inflate(R.layout.grafico_dashboard_fragment, container, false);
        XYSeries incomeSeries;
        XYMultipleSeriesDataset dataset;
        XYSeriesRenderer incomeRenderer;
        XYMultipleSeriesRenderer renderer;

        incomeSeries = new XYSeries("");
        // Both bounds start at 0, so the Y range always includes zero. For values 10, 25 and -5
        // the loop ends with menor -5 and maior 25; with only positive values menor stays 0.
        Double menor = new Double(0);
        Double maior = new Double(0);

        for (int i = 0; i < lista.size(); i++) {
            incomeSeries.add(i, lista.get(i).getValor().doubleValue());
            if (menor > lista.get(i).getValor().doubleValue())
                menor = lista.get(i).getValor().doubleValue();
            if (maior < lista.get(i).getValor().doubleValue())
                maior = lista.get(i).getValor().doubleValue();
        }
        dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(incomeSeries);

        incomeRenderer = new XYSeriesRenderer();
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setLineWidth(1.0f);
        incomeRenderer.setDisplayChartValues(true);

        renderer = new XYMultipleSeriesRenderer();
        renderer.setXLabels(1);
        renderer.setChartTitle(titulo);
        // Label i is tied to the same index as bar i, so each description sits under its own bar.
        for (int i = 0; i < lista.size(); i++) {
            renderer.addXTextLabel(i, lista.get(i).getDescricao());
        }
        renderer.setShowLegend(false);
        renderer.setZoomButtonsVisible(false);
        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowGridX(exibirLinhaHorizontal);
        renderer.setShowGridY(exibirLinhaVertical);
        renderer.setAxesColor(Color.BLACK);
        renderer.setGridColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setXLabelsColor(Color.BLACK);

        // With the example values the axis runs from -5 to 30, because 25 plus 20% is 30. If every
        // value is negative, maior stays 0 and the top is 0.
        renderer.setYAxisMin(menor);
        // Maior valor + 20%
        Double topo = maior;
        topo = topo + (topo * 0.2);
        renderer.setYAxisMax(topo);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setXLabelsAlign(Paint.Align.CENTER);

        // Above five bars the labels are drawn at a 30 degree slant.
        if (lista.size() > 5)
            renderer.setXLabelsAngle(30f);

        renderer.setBarSpacing(0.5);
        // With 4 items the bars sit at x 0 to 3 and the axis spans -0.5 to 4. That leaves half a
        // slot before the first bar and a full unit after the last.
        renderer.setXAxisMin(-0.5d);
        renderer.setXAxisMax(lista.size());
        renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        renderer.addSeriesRenderer(incomeRenderer);

        // getActivity() supplies the context; it is available here because onCreateView runs while
        // the fragment is attached.
        mChartView = ChartFactory.getBarChartView(getActivity(), dataset, renderer, BarChart.Type.STACKED);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dashboard_chart_layout);
        layout.addView(mChartView);
        layout.setBackgroundColor(Color.WHITE);
        layout.setEnabled(false);

        return v;
    }

}

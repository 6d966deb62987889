package br.com.telretia.pedido.mobile.view.grafic;

import android.graphics.Color;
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
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Pie chart with one slice per ItemGrafico of lista, assigned before onCreateView; one recreated by
 * the system starts empty, until its screen puts a new chart in its place.
 */
public class GraficoPizza extends Fragment {

    private GraphicalView mChartView;
    private String titulo = "";


    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public List<ItemGrafico> lista = new ArrayList<ItemGrafico>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final LinearLayout v = (LinearLayout) inflater.inflate(R.layout.grafico_dashboard_fragment, container, false);


        CategorySeries categorySeries = new CategorySeries(titulo);
        for (ItemGrafico itemGrafico : lista) {
            categorySeries.add(itemGrafico.getDescricao(), itemGrafico.getValor());
        }

        DefaultRenderer renderer = new DefaultRenderer();
        // Series renderer i colours slice i, so this loop must walk lista in the same order as the
        // one that adds the categories.
        for (ItemGrafico itemGrafico : lista) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            // A null or empty cor leaves the renderer's own colour. Any other text that
            // Color.parseColor rejects, such as a bad hex or an unknown name, throws and stops the
            // view from being created.
            String cor = itemGrafico.getCor() == null ? "" : itemGrafico.getCor();
            if (cor.trim().length() > 0) {
                r.setColor(Color.parseColor(cor.trim()));
            }
            renderer.addSeriesRenderer(r);
        }
        renderer.setChartTitle(titulo);
        renderer.setChartTitleTextSize(26);
        renderer.setLegendTextSize(26);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setLabelsTextSize(20);
        renderer.setZoomButtonsVisible(false);
        renderer.setPanEnabled(false);
        renderer.setDisplayValues(true);

        mChartView = ChartFactory.getPieChartView(getActivity(), categorySeries, renderer);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dashboard_chart_layout);
        layout.addView(mChartView);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

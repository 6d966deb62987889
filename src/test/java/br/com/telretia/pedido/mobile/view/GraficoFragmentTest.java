/*
 * Tests for the charts screen, with achartengine charts loaded from graficos.sql. The screen lists
 * the charts in a spinner, and a background task places a bar or pie chart fragment in a frame.
 * The tests read each chart's data by reflection from the private fields of its GraphicalView. The
 * static helpers grafico, vista, valores and campo are also used by InicioFragmentTest. The second
 * test pauses the background loads to leave and return while they are running, and finally
 * recreates the activity.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Tela;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.view.grafic.GraficoBarra;
import br.com.telretia.pedido.mobile.view.grafic.GraficoPizza;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric draw with real native graphics rather than no-op
 * canvases.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraficoFragmentTest {

	/** Gráficos: the default chart (code 2, bars) first, with every item in sequence order; then the pie. */
	@Test
	public void mostraGraficoPadraoEmBarrasEOutroEmPizza() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/graficos.sql");
		GraficoFragment tela = (GraficoFragment) Uso.menu(activity, "Gráficos");
		Spinner spinner = tela.getView().findViewById(R.id.grafico_grafment_spnGrafico);

		Fragment barras = grafico(activity, R.id.grafico_grafment_frame_grafico, GraficoBarra.class);
		assertEquals(2, spinner.getCount());
		assertEquals("Vendas por familia", spinner.getItemAtPosition(0).toString());
		// Two charts are listed, and position 1 is selected when the screen opens.
		assertEquals(1, spinner.getSelectedItemPosition());
		GraphicalView vista = vista(barras.getView());
		// Y values of the first series, in the order of the items' sequence.
		assertEquals(Arrays.asList(400.0, 800.0, 1000.0, 600.0), valores(vista));
		XYMultipleSeriesRenderer eixos = (XYMultipleSeriesRenderer) campo(vista, "renderer");
		// The X labels come from the renderer's text-label map.
		assertEquals(Arrays.asList("MAR", "ABR", "MAI", "JUN"), new ArrayList<>(eixos.getXTextLabels().values()));
		assertEquals("Vendas por mes", eixos.getChartTitle());
		Tela.salvar(activity, "grafico_barras");

		// Choosing position 0 replaces the bar chart with a pie in the same frame.
		spinner.setSelection(0);
		Fragment pizza = grafico(activity, R.id.grafico_grafment_frame_grafico, GraficoPizza.class);
		CategorySeries fatias = (CategorySeries) campo(vista(pizza.getView()), "categories");
		assertEquals(2, fatias.getItemCount());
		assertEquals("BEBIDAS", fatias.getCategory(0));
		// This is the value of the second slice, checked with zero tolerance.
		assertEquals(400.0, fatias.getValue(1), 0);
		Tela.salvar(activity, "grafico_pizza");
	}

	/**
	 * A pie whose item has no colour; a chart chosen and the screen left for Clientes before it loads
	 * (it is there on the way back); the screen left before its list loads; the device turned on a pie.
	 */
	@Test
	public void pizzaSemCorSaidasDuranteACargaEGiro() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/graficos.sql");
		// BEBIDAS loses its colour, so the pie below must still be drawn for an item without one.
		Uso.sql("update itemgrafico set cor = null where descricao = 'BEBIDAS'");
		GraficoFragment tela = (GraficoFragment) Uso.menu(activity, "Gráficos");
		Spinner spinner = tela.getView().findViewById(R.id.grafico_grafment_spnGrafico);
		grafico(activity, R.id.grafico_grafment_frame_grafico, GraficoBarra.class);
		spinner.setSelection(0);
		Uso.esperar();
		grafico(activity, R.id.grafico_grafment_frame_grafico, GraficoPizza.class);

		// Loads now wait in the paused executor. The bar chart is chosen, the screen is left for
		// Clientes, and then the pending loads run with Gráficos no longer shown.
		PausedExecutorService cargas = Uso.pausarCargas();
		spinner.setSelection(1);
		Uso.esperar();
		Uso.menu(activity, "Clientes");
		Uso.terminarCargas(cargas);
		Uso.esperar();
		// Going back must bring Gráficos back with the bar chart that was loaded while it was
		// hidden.
		activity.onBackPressed();
		Uso.esperar();
		grafico(activity, R.id.grafico_grafment_frame_grafico, GraficoBarra.class);

		cargas = Uso.pausarCargas();
		Uso.menu(activity, "Gráficos");
		// The screen is left before its list finishes loading, and the earlier Gráficos entry must
		// remain the current screen.
		Uso.voltarAntesDoFim(activity, cargas);
		assertTrue(Uso.tela(activity) instanceof GraficoFragment);

		((Spinner) activity.findViewById(R.id.grafico_grafment_spnGrafico)).setSelection(0);
		Uso.esperar();
		grafico(activity, R.id.grafico_grafment_frame_grafico, GraficoPizza.class);
		// The activity is recreated while a pie is shown, and the test fails only if this or the
		// wait throws.
		activity.recreate();
		Uso.esperar();
	}

	/** Waits for the chart that the screen's background task puts in its frame. */
	static Fragment grafico(PrincipalActivity activity, int frame, Class<?> tipo) throws Exception {
		// The current screen is looked up again on each poll, since it can change. The check also
		// needs the view, because a fragment is found in the frame before its view exists.
		Uso.aguardar(() -> tipo.isInstance(Uso.tela(activity).getChildFragmentManager().findFragmentById(frame))
				&& Uso.tela(activity).getChildFragmentManager().findFragmentById(frame).getView() != null);
		return Uso.tela(activity).getChildFragmentManager().findFragmentById(frame);
	}

	/** The Y values of the bar chart's first series. */
	static List<Double> valores(GraphicalView vista) throws Exception {
		// Throws if the dataset has no series.
		XYSeries serie = ((XYMultipleSeriesDataset) campo(vista, "dataset")).getSeries().get(0);
		List<Double> valores = new ArrayList<>();
		for (int i = 0; i < serie.getItemCount(); i++) {
			valores.add(serie.getY(i));
		}
		return valores;
	}

	static GraphicalView vista(View v) {
		// A depth-first search of the view tree that returns the first GraphicalView found, or
		// null.
		if (v instanceof GraphicalView) {
			return (GraphicalView) v;
		}
		// The instanceof check in the loop condition stops at once for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GraphicalView g = vista(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	/** What the chart view was given (the stand-in keeps it in private fields). */
	static Object campo(Object o, String nome) throws Exception {
		// getDeclaredField looks only at the exact runtime class, not its superclasses, and throws
		// NoSuchFieldException if the name is absent.
		Field f = o.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(o);
	}
}

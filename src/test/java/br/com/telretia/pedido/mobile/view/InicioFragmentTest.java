/*
 * Tests for the home screen, on a database seeded from graficos.sql. With dashboard rows,
 * InicioFragment shows order counts, a footer, the database date and two old-style bar charts,
 * which are checked with GraficoFragmentTest's helpers. When sem_dashboard.sql is applied after
 * the first script, the logo screen appears instead. Its image, loaded from the database, is
 * checked by size and by one pixel.
 */
package br.com.telretia.pedido.mobile.view;

import static br.com.telretia.pedido.mobile.Uso.texto;
import static br.com.telretia.pedido.mobile.view.GraficoFragmentTest.campo;
import static br.com.telretia.pedido.mobile.view.GraficoFragmentTest.grafico;
import static br.com.telretia.pedido.mobile.view.GraficoFragmentTest.valores;
import static br.com.telretia.pedido.mobile.view.GraficoFragmentTest.vista;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Tela;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.view.grafic.GraficoBarraAntigo;

import java.util.ArrayList;
import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics is what lets getPixel return real colours from the decoded logo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InicioFragmentTest {

	/** Início with dashboard rows: order counts, footer and base date, and the charts of tipo 1 and 2. */
	@Test
	public void comDashboardMostraContagensTextosEGraficos() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/graficos.sql");
		InicioFragment tela = (InicioFragment) Uso.menu(activity, "Início");
		// The counts are filled in once the background load ends, so the test waits for that
		// first.
		Uso.aguardar(() -> !texto(tela.getView(), R.id.txtQtdadePedNaoTransmitidos).isEmpty());
		// Chart 2 is fetched before the asserts, while chart 1 is awaited inside the confere call.
		Fragment grafico2 = grafico(activity, R.id.frame_grafico2, GraficoBarraAntigo.class);

		assertEquals("2", texto(tela.getView(), R.id.txtQtdadePedNaoTransmitidos));
		assertEquals("1", texto(tela.getView(), R.id.txtQtdadePedTransmitidos));
		assertEquals("Base de teste", texto(tela.getView(), R.id.inicio_frag_txtTextoRodape));
		assertEquals("Base de dados gerada em: 01/06/2024 08:00", texto(tela.getView(), R.id.inicio_frag_txtDataGeracaoBase));
		// Arguments are the title, the two Y values and the X labels, in that order.
		confere(grafico(activity, R.id.frame_grafico1, GraficoBarraAntigo.class), "Vendas por mes", 800.0, 1000.0, "ABR", "MAI");
		confere(grafico2, "Vendas por familia", 400.0, 600.0, "ALIMENTOS", "BEBIDAS");
		Tela.salvar(activity, "inicio_dashboard");
	}

	/** Início without dashboard rows: the logo screen with the filial's image from the database. */
	@Test
	public void semDashboardMostraLogoDaFilial() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/graficos.sql", "dados/sem_dashboard.sql");
		LogoFragment tela = (LogoFragment) Uso.menu(activity, "Início");
		ImageView logo = tela.getView().findViewById(R.id.logo_fragment_imgLogotipo);
		// The content description is set together with the loaded image, so it signals that the
		// logo is ready.
		Uso.aguardar(() -> "Logo teste".equals(logo.getContentDescription()));
		Bitmap imagem = ((BitmapDrawable) logo.getDrawable()).getBitmap();
		assertEquals(24, imagem.getWidth());
		// The pixel at the centre of the 24-pixel-wide image must be this green.
		assertEquals(Color.rgb(0, 160, 0), imagem.getPixel(12, 12));
		Tela.salvar(activity, "inicio_logo");
	}

	/**
	 * Requires exactly two Y values and exactly the given labels, in order.
	 */
	private static void confere(Fragment grafico, String titulo, double y0, double y1, String... rotulos) throws Exception {
		GraphicalView v = vista(grafico.getView());
		assertEquals(Arrays.asList(y0, y1), valores(v));
		XYMultipleSeriesRenderer eixos = (XYMultipleSeriesRenderer) campo(v, "renderer");
		assertEquals(Arrays.asList(rotulos), new ArrayList<>(eixos.getXTextLabels().values()));
		assertEquals(titulo, eixos.getChartTitle());
	}
}

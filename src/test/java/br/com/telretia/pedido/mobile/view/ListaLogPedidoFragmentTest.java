/*
 * Checks the log of an order that came from the server, reached from a client's order list through
 * the order screen. One test opens a log entry and reads its text and date; the other presses back
 * while the log is still loading and checks that the order screen comes back.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class ListaLogPedidoFragmentTest {

	@Test
	public void logDoPedidoDoServidorMostraOTextoDaLinhaTocada() throws Exception {
		PrincipalActivity activity = Uso.abrir();
		ListaPedidoFragment pedidos = Uso.pedidosDoCliente(activity, "MERCADO");
		Uso.toca(pedidos.getListView(), 0);
		Uso.pedido(activity);
		Uso.clica(activity, R.id.btnLog);

		ListaLogPedidoFragment log = Uso.lista(activity, ListaLogPedidoFragment.class);
		// The server order has two log lines; touching row 1, the second, shows that row's text
		// and date on the screen.
		assertEquals(2, log.getListAdapter().getCount());
		Uso.toca(log.getListView(), 1);
		assertEquals("Pedido faturado", ((TextView) activity.findViewById(R.id.edTextoLog)).getText().toString());
		assertEquals("02/05/2024", ((TextView) activity.findViewById(R.id.txtDataLog)).getText().toString());
	}

	@Test
	public void voltarDuranteACargaDoLog() throws Exception {
		PrincipalActivity activity = Uso.abrir();
		Uso.toca(Uso.pedidosDoCliente(activity, "MERCADO").getListView(), 0);
		Uso.pedido(activity);
		// Loads are paused only once the order screen is open, so the log load is the pending one
		// when back is pressed.
		PausedExecutorService cargas = Uso.pausarCargas();
		Uso.clica(activity, R.id.btnLog);
		Uso.voltarAntesDoFim(activity, cargas);
		Uso.pedido(activity);
	}
}

package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListaLogPedidoFragmentTest {

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/representante1.sql");
	}

	@Test
	public void logDoPedidoDoServidorMostraOTextoDaLinhaTocada() throws Exception {
		PrincipalActivity activity = Uso.iniciar(0);
		ListaPedidoFragment pedidos = TelaPedido.pedidosDoCliente(activity, "MERCADO");
		TelaPedido.toca(pedidos.getListView(), 0);
		TelaPedido.pedido(activity);
		TelaPedido.botao(activity, R.id.btnLog);

		ListaLogPedidoFragment log = TelaPedido.lista(activity, ListaLogPedidoFragment.class);
		assertEquals(2, log.getListAdapter().getCount());
		TelaPedido.toca(log.getListView(), 1);
		assertEquals("Pedido faturado", ((TextView) activity.findViewById(R.id.edTextoLog)).getText().toString());
		assertEquals("02/05/2024", ((TextView) activity.findViewById(R.id.txtDataLog)).getText().toString());
	}
}

/*
 * Checks the order's other-data screen: the loaded macro and visit text, saving an observation and
 * a different macro, and pressing back while the screen loads. The saved values are read from the
 * stored order, id 2, after OK returns to the order screen.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.Macro;
import br.com.telretia.pedido.mobile.domain.Pedido;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class ObservacaoPedidoFragmentTest {

	@Test
	public void demaisDadosGravaObservacaoEMacro() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/pedido_aberto.sql");
		Uso.abrirPedido(activity, 0);
		Uso.clica(activity, R.id.btnDemaisDados);
		final Spinner macro = activity.findViewById(R.id.spnMacro);
		// The macro spinner gets its adapter after the screen opens, so the test waits for it
		// before reading the selected macro.
		Uso.aguardar(() -> macro.getAdapter() != null);
		assertEquals("M1", ((Macro) macro.getSelectedItem()).getCodigoMacro());
		assertEquals("Sem visita relacionada", ((TextView) activity.findViewById(R.id.observacao_pedido_frag_txtCodVis)).getText().toString());

		((EditText) activity.findViewById(R.id.edObservacaoPedido)).setText("Entregar pela manha");
		// Choosing position 1 switches the macro from M1 to M2; esperar lets the selection settle
		// before OK is pressed.
		macro.setSelection(1);
		Uso.esperar();
		Uso.clica(activity, R.id.btn_observacao_pedido_ok);

		Pedido gravado = PedidoController.getInstance(activity).buscaPorId(2);
		assertEquals("Entregar pela manha", gravado.getObservacaoPedido());
		assertEquals("M2", gravado.getCodigoMacro());
		assertTrue(Uso.tela(activity) instanceof PedidoFragment);
	}

	@Test
	public void voltarDuranteACarga() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/pedido_aberto.sql");
		Uso.abrirPedido(activity, 0);
		// Loads are paused only after the order is open, so the other-data load is the pending one
		// when back is pressed.
		PausedExecutorService cargas = Uso.pausarCargas();
		Uso.clica(activity, R.id.btnDemaisDados);
		Uso.voltarAntesDoFim(activity, cargas);
		Uso.pedido(activity);
	}
}

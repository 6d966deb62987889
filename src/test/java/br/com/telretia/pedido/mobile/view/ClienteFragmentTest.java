package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Reinicio;
import br.com.telretia.pedido.mobile.Uso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** J8: a tapped client's screen, its call and route buttons. */
@RunWith(RobolectricTestRunner.class)
public class ClienteFragmentTest {

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/representante1.sql");
		activity = TelasA.iniciar();
	}

	private String texto(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Leaves no singleton of this test (preferences with a code) to the application of the next one. */
	@After
	public void encerrar() throws Exception {
		Reinicio.limpar();
	}

	@Test
	public void mostraClienteLigaETracaTrajeto() throws Exception {
		ListView lista = TelasA.pesquisarClientes(activity, "MERCADO");
		lista.performItemClick(null, 0, 0);
		TelasA.aguardar(() -> Uso.tela(activity) instanceof ClienteFragment && texto(R.id.cliente_fragment_txtNomeCliente).length() > 0);

		assertEquals("Cliente 101", activity.getSupportActionBar().getTitle().toString());
		assertEquals("MERCADO BOA VISTA LTDA", texto(R.id.cliente_fragment_txtNomeCliente));
		assertEquals("BOA VISTA", texto(R.id.cliente_fragment_txtNomeFantasiaCliente));
		assertEquals("12345678000190", texto(R.id.cliente_fragment_txtCPFCNPJCliente));
		assertEquals("RUA DAS FLORES nro:100", texto(R.id.cliente_fragment_txtRuaCliente));
		assertEquals("SAO PAULO", texto(R.id.cliente_fragment_txtCidadeCliente));
		assertEquals("11999990000", texto(R.id.cliente_fragment_txtFone2Cliente));
		assertEquals("compras@mail.example", texto(R.id.cliente_fragment_txtEmailCliente));

		ShadowApplication sistema = shadowOf(RuntimeEnvironment.getApplication());
		while (sistema.getNextStartedActivity() != null) {
		}
		activity.findViewById(R.id.cliente_fragment_imgbtnChamadaFone1).performClick();
		Intent chamada = sistema.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, chamada.getAction());
		assertEquals("tel:1133334444", chamada.getDataString());

		activity.findViewById(R.id.cliente_fragment_btnTrajeto).performClick();
		Intent trajeto = sistema.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trajeto.getAction());
		assertEquals("http://maps.google.com/maps?daddr=-23.55,-46.63&zoom=20", trajeto.getDataString());
		assertNull(sistema.getNextStartedActivity());
	}
}

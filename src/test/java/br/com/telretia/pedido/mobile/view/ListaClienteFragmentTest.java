/*
 * Checks the client search that Uso.pesquisarClientes drives on a PrincipalActivity opened before
 * each test. The helper nomes reads the name view out of every adapter row into one string, so
 * each assertion compares a whole result list at once. A second test holds background loads with a
 * PausedExecutorService and presses back while a search is pending, then checks which screen is
 * left.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;

/** J7: the client list of the drawer, searched by name, city or trade name. */
@RunWith(RobolectricTestRunner.class)
public class ListaClienteFragmentTest {

	/**
	 * Recreated by preparar before each test, so no search text or screen carries over between
	 * tests.
	 */
	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		activity = Uso.abrir();
	}

	/**
	 * Builds the views through the adapter rather than the visible ListView children, so rows off
	 * screen are counted too; each name ends with ';', which makes an empty result exactly "" and
	 * three hits "A;B;C;".
	 */
	private String nomes(String texto) throws InterruptedException {
		ListView lista = Uso.pesquisarClientes(activity, texto);
		StringBuilder nomes = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			TextView nome = lista.getAdapter().getView(i, null, lista).findViewById(R.id.item_lista_cliente_txtNomeCliente);
			nomes.append(nome.getText()).append(';');
		}
		return nomes.toString();
	}

	@Test
	public void pesquisaPorNomeCidadeOuFantasia() throws Exception {
		// An empty search text returns every client, and the action bar title is read only after
		// that first search has opened the list.
		assertEquals("JOSE DA SILVA;MERCADO BOA VISTA LTDA;PADARIA PAO QUENTE ME;", nomes(""));
		assertEquals("Clientes", activity.getSupportActionBar().getTitle().toString());
		// Lower-case "mercado" finds an upper-case name, so the match ignores case.
		assertEquals("MERCADO BOA VISTA LTDA;", nomes("mercado"));
		// "JANEIRO" and "ZE DO BAR" appear in no listed name, so these hits come from other client
		// fields than the name.
		assertEquals("PADARIA PAO QUENTE ME;", nomes("JANEIRO"));
		assertEquals("JOSE DA SILVA;", nomes("ZE DO BAR"));
		assertEquals("", nomes("NINGUEM"));
		// The phone is read from row 0 of a fresh search, because nomes keeps only the name view
		// of each row.
		ListView lista = Uso.pesquisarClientes(activity, "BOA VISTA");
		TextView fone = lista.getAdapter().getView(0, null, lista).findViewById(R.id.item_lista_cliente_txtFoneCliente);
		assertEquals("1133334444", fone.getText().toString());
	}

	@Test
	public void voltarDuranteAPesquisa() throws Exception {
		Uso.menu(activity, "Clientes");
		// Loads are paused only after the menu has opened the client screen, so only the search
		// click queues work that is still pending when back is pressed.
		PausedExecutorService cargas = Uso.pausarCargas();
		activity.findViewById(R.id.pesq_cliente_ibtPesquisar).performClick();
		Uso.voltarAntesDoFim(activity, cargas);
		assertTrue(Uso.tela(activity) instanceof InicioFragment);
	}
}

/*
 * Checks a client's títulos from the títulos fixture: the totals, the list, the screen of one
 * título and how a reused row shows paid and open values. The list is reached from the client
 * screen, and the tests wait until the list and its totals are filled before reading them. Other
 * cases press back while the títulos load, open a título screen with no título, and clear the
 * filial nickname so that the name is shown instead.
 */
package br.com.telretia.pedido.mobile.view;

import static br.com.telretia.pedido.mobile.Uso.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.domain.Titulo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class ListaTituloFragmentTest {

	@Test
	public void titulosDoClienteComTotaisETelaDoTitulo() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/titulos.sql");
		Uso.abrirCliente(activity, "BOA").getView().findViewById(R.id.cliente_fragment_btnListaTitulo).performClick();
		ListaTituloFragment lista = (ListaTituloFragment) Uso.tela(activity);
		// The wait needs both an adapter and the final total, because the totals are filled after
		// the list is created; 550,00 is 300,00 to fall due plus 250,00 overdue.
		Uso.aguardar(() -> lista.getListAdapter() != null && texto(lista.getView(), R.id.txtValorTotal).equals("550,00"));
		assertEquals("300,00", texto(lista.getView(), R.id.txtValorAVencer));
		assertEquals("250,00", texto(lista.getView(), R.id.txtValorVencidos));
		assertEquals(3, lista.getListAdapter().getCount());

		// The item click is sent to position 0 with no view; the título screen fills its fields
		// later, so the join waits for a number.
		lista.getListView().performItemClick(null, 0, 0);
		Uso.esperar();
		View titulo = Uso.tela(activity).getView();
		Uso.aguardar(() -> texto(titulo, R.id.txtNroTitulo).length() > 0);
		assertEquals("1003-1|MERCADO BOA VISTA LTDA|MATRIZ|DEPOSITO EM CONTA|Aberto|50,00|Venda pedido 5003|Enviado por e-mail",
				String.join("|", texto(titulo, R.id.txtNroTitulo), texto(titulo, R.id.txtNomeCliente), texto(titulo, R.id.txtEmpresa),
						texto(titulo, R.id.txtCobranca), texto(titulo, R.id.txtStatusTitulo), texto(titulo, R.id.txtValorTitulo),
						texto(titulo, R.id.txtHistoricoTitulo), texto(titulo, R.id.txtObsTitulo)));

		// a filial without nickname (fanfil NULL) shows its name
		Uso.sql("UPDATE filial SET fanfil = NULL");
		// Popping the back stack returns to the same list, and reopening row 0 shows the filial as
		// read after the UPDATE.
		activity.getSupportFragmentManager().popBackStack();
		Uso.esperar();
		lista.getListView().performItemClick(null, 0, 0);
		Uso.esperar();
		View semApelido = Uso.tela(activity).getView();
		Uso.aguardar(() -> texto(semApelido, R.id.txtNroTitulo).length() > 0);
		assertEquals("EMPRESA TESTE LTDA MATRIZ", texto(semApelido, R.id.txtEmpresa));
	}

	/** Back while the títulos load; a título screen opened without its título shows its blank fields. */
	@Test
	public void voltarDuranteACargaETituloSemArgumento() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/titulos.sql");
		Uso.abrirCliente(activity, "BOA");
		PausedExecutorService cargas = Uso.pausarCargas();
		Uso.clica(activity, R.id.cliente_fragment_btnListaTitulo);
		Uso.voltarAntesDoFim(activity, cargas);
		assertTrue(Uso.tela(activity) instanceof ClienteFragment);

		// With no argument, the título screen opens and leaves the number field as the empty
		// string.
		activity.abrirFragment(new TituloFragment());
		Uso.esperar();
		assertEquals("", texto(Uso.tela(activity).getView(), R.id.txtNroTitulo));
	}

	/** The list reuses a row for another title: the paid and the open value show whenever that title has them. */
	@Test
	public void linhaReaproveitadaMostraPagoEAbertoDoNovoTitulo() throws Exception {
		PrincipalActivity activity = Uso.abrir("dados/titulos.sql");
		// Título id 1 is given a paid value and no open value, so rows differ in which of the two
		// values they show.
		Uso.sql("UPDATE titulos SET valabe = 0, valpag = 250 WHERE id = 1");
		Uso.abrirCliente(activity, "BOA").getView().findViewById(R.id.cliente_fragment_btnListaTitulo).performClick();
		ListaTituloFragment lista = Uso.lista(activity, ListaTituloFragment.class);
		View linha = null;
		// The order 0, 1, 2, 0, 2, 1 passes one view through every position, each time after a
		// different título, so a view hidden for one título must be shown again for the next.
		for (int posicao : new int[] {0, 1, 2, 0, 2, 1}) {
			linha = lista.getListAdapter().getView(posicao, linha, lista.getListView());
			Titulo titulo = (Titulo) lista.getListAdapter().getItem(posicao);
			assertEquals(titulo.getValorPago() > 0, linha.findViewById(R.id.item_lista_titulo_txtValorPago).getVisibility() == View.VISIBLE);
			assertEquals(titulo.getValorAberto() > 0, linha.findViewById(R.id.item_lista_titulo_txtValorAberto).getVisibility() == View.VISIBLE);
		}
	}
}

/*
 * Checks the order header from the wholesale price table fixture: a new order from a client's
 * context menu or from the client screen, saving, changing the price table with a recalculation,
 * deleting, and the warnings for missing fields. PEDIDO reads the stored header of the new order,
 * and the expected strings join the columns with '|' and end each row with ';', so "" means no
 * order row. The two escolhe helpers pick a spinner row by position or by text and wait after each
 * choice.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Tela;
import br.com.telretia.pedido.mobile.Uso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** J9: the order header, new from the client list or the client screen, saved, repriced and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PedidoFragmentTest {

	/**
	 * Columns in the order the expected strings list them: external code, client, table, payment,
	 * carrier, collection, macro, sent flag, total, representative, company, filial.
	 */
	private static final String PEDIDO = "select cpedex, codcli, codtab, codpgt, codtra, codcob, codmac, flgtra, valped, codrep, codemp, codfil"
			+ " from pedidos where codped = 0";

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		activity = Uso.abrir("dados/tabela_atacado.sql");
	}

	/**
	 * esperar runs after each selection, so the screen's reaction, such as the recalculation
	 * question, is there before the next step.
	 */
	private void escolhe(int spinner, int posicao) {
		((Spinner) activity.findViewById(spinner)).setSelection(posicao);
		Uso.esperar();
	}

	@Test
	public void novoPedidoPeloMenuDaListaDeClientes() throws Exception {
		Uso.menuDeContexto(Uso.pesquisarClientes(activity, "MERCADO"), 0, "Novo pedido");
		Uso.pedido(activity);
		assertEquals("MERCADO BOA VISTA LTDA", ((TextView) activity.findViewById(R.id.txtCodigoNomeProduto)).getText().toString());
		Uso.clica(activity, R.id.btnSalvar);

		assertEquals("Pedido gravado com sucesso.", ShadowToast.getTextOfLatestToast());
		// The new order gets external code 1 and total 0, and the next order code kept for
		// representative 1 in the private preferences becomes 1.
		assertEquals("1|101|1|30|1|BOL|M1|N|0|1|1|1;", Uso.sql(PEDIDO));
		assertEquals(1, activity.getSharedPreferences("PREFS_PRIVATE_PEDIDO_GIRO", 0).getInt("KEY_PROX_COD_PEDIDO_REP__1", 0));
		assertEquals("Pedido 1", activity.getSupportActionBar().getTitle().toString());
		Tela.salvar(activity, "pedido");
	}

	@Test
	public void novoPedidoDoClienteTrocaTabelaRecalculaEExclui() throws Exception {
		Uso.abrirCliente(activity, "MERCADO");
		Uso.clica(activity, R.id.cliente_fragment_btnNovoPedido);
		Uso.pedido(activity);
		Uso.clica(activity, R.id.btnSalvar);
		Uso.sql("insert into itenspedidos (id, codemp, codfil, codped, cpedex, codseq, codpro, numite, pecped, valtot, valuni)"
				+ " values (3, 1, 1, 0, 1, 1, 'P001', 1, 10, 85, 8.5)");

		// Switching to table row 1 asks to recalculate; confirmed, the inserted item goes from 8.5
		// × 10 = 85 to 7 × 10 = 70, and the header takes table 2 and total 70.
		escolhe(R.id.spnTabelaPreco, 1);
		assertEquals("A tabela de preço foi alterada. Deseja recalcular o valor dos itens?", Uso.sim());
		assertEquals("7|70;", Uso.sql("select valuni, valtot from itenspedidos where cpedex = 1"));
		assertEquals("1|101|2|30|1|BOL|M1|N|70|1|1|1;", Uso.sql(PEDIDO));

		Uso.clica(activity, R.id.btnExcluir);
		assertEquals("Confirma a exclusão?", Uso.sim());
		assertEquals("Pedido eliminado com sucesso.", ShadowToast.getTextOfLatestToast());
		// Deleting removes both the header row and the inserted item, so both queries return "".
		assertEquals("", Uso.sql(PEDIDO));
		assertEquals("", Uso.sql("select id from itenspedidos where cpedex = 1"));
	}

	@Test
	public void salvarPedeCondicaoTransportadoraTabelaECobranca() throws Exception {
		// Each lookup table gets a row with code 9 and description "SEM", which escolhe with
		// "-SEM" selects.
		Uso.sql("insert into formaspagamento values (9, '', 'SEM')");
		Uso.sql("insert into transportadoras values (9, 0, 'SEM')");
		Uso.sql("insert into tabelaspreco values (9, 1, 1, 0, 'SEM')");
		Uso.sql("insert into cobrancas values (9, '', 'SEM')");
		Uso.menuDeContexto(Uso.pesquisarClientes(activity, "JOSE"), 0, "Novo pedido");
		Uso.pedido(activity);
		int[] campos = {R.id.spnCondPagto, R.id.spnTransportadora, R.id.spnTabelaPreco, R.id.spnCobranca};
		String[] avisos = {"Informe uma condição de pagamento!", "Informe uma transportadora!", "Informe uma tabela de preço!",
				"Informe uma cobrança!"};
		String[] escolhas = {"3060-", "2-", "2-", "DEP-"};
		for (int campo : campos) {
			escolhe(campo, "-SEM");
		}
		// With all four fields on "SEM", each save shows the warning for the first field still
		// unset, in the order of campos, writes no row and then fixes that field, so four saves
		// give four different warnings.
		for (int i = 0; i < campos.length; i++) {
			Uso.clica(activity, R.id.btnSalvar);
			assertEquals(avisos[i], ShadowToast.getTextOfLatestToast());
			assertEquals("", Uso.sql(PEDIDO));
			escolhe(campos[i], escolhas[i]);
		}
		Uso.clica(activity, R.id.btnSalvar);
		assertEquals("1|103|2|3060|2|DEP|M1|N|0|1|1|1;", Uso.sql(PEDIDO));
	}

	/** Selects the spinner row whose text starts with (or, for "-SEM", ends with) the given text. */
	private void escolhe(int id, String texto) {
		Spinner spinner = activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			String linha = spinner.getItemAtPosition(i).toString();
			// A text that starts with '-' is matched against the end of the row text and any other
			// text against its start; the first matching row is selected, and no match fails the
			// test with that text.
			if (texto.startsWith("-") ? linha.endsWith(texto) : linha.startsWith(texto)) {
				escolhe(id, i);
				return;
			}
		}
		throw new AssertionError(texto);
	}
}

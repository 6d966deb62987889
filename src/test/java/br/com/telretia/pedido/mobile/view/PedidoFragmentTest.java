package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J9: the order header, new from the client list or the client screen, saved, repriced and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PedidoFragmentTest {

	private static final String PEDIDO = "select cpedex, codcli, codtab, codpgt, codtra, codcob, codmac, flgtra, valped, codrep, codemp, codfil"
			+ " from pedidos where codped = 0";

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/representante1.sql", "dados/telas-a-pedido.sql");
		activity = TelasA.iniciar();
	}

	private void abriuPedido() throws InterruptedException {
		TelasA.aguardar(() -> Uso.tela(activity) instanceof PedidoFragment
				&& ((Spinner) activity.findViewById(R.id.spnCobranca)).getAdapter() != null);
	}

	private void clica(int id) {
		activity.findViewById(id).performClick();
		Uso.esperar();
	}

	private void escolhe(int spinner, int posicao) {
		((Spinner) activity.findViewById(spinner)).setSelection(posicao);
		Uso.esperar();
	}

	private static void sim(String pergunta) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pergunta, shadowOf(dialogo).getMessage().toString());
		dialogo.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Uso.esperar();
	}

	/** Leaves no singleton of this test (preferences with a code) to the application of the next one. */
	@After
	public void encerrar() throws Exception {
		Reinicio.limpar();
	}

	@Test
	public void novoPedidoPeloMenuDaListaDeClientes() throws Exception {
		TelasA.menuDeContexto(TelasA.pesquisarClientes(activity, "MERCADO"), 0, 0);
		abriuPedido();
		assertEquals("MERCADO BOA VISTA LTDA", ((TextView) activity.findViewById(R.id.txtCodigoNomeProduto)).getText().toString());
		clica(R.id.btnSalvar);

		assertEquals("Pedido gravado com sucesso.", ShadowToast.getTextOfLatestToast());
		assertEquals("1|101|1|30|1|BOL|M1|N|0|1|1|1;", TelasA.consulta(PEDIDO));
		assertEquals(1, activity.getSharedPreferences("PREFS_PRIVATE_PEDIDO_GIRO", 0).getInt("KEY_PROX_COD_PEDIDO_REP__1", 0));
		assertEquals("Pedido 1", activity.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void novoPedidoDoClienteTrocaTabelaRecalculaEExclui() throws Exception {
		TelasA.pesquisarClientes(activity, "MERCADO").performItemClick(null, 0, 0);
		TelasA.aguardar(() -> Uso.tela(activity) instanceof ClienteFragment);
		clica(R.id.cliente_fragment_btnNovoPedido);
		abriuPedido();
		clica(R.id.btnSalvar);
		TelasA.executar("insert into itenspedidos (id, codemp, codfil, codped, cpedex, codseq, codpro, numite, pecped, valtot, valuni)"
				+ " values (3, 1, 1, 0, 1, 1, 'P001', 1, 10, 85, 8.5)");

		escolhe(R.id.spnTabelaPreco, 1);
		sim("A tabela de preço foi alterada. Deseja recalcular o valor dos itens?");
		assertEquals("7|70;", TelasA.consulta("select valuni, valtot from itenspedidos where cpedex = 1"));
		assertEquals("1|101|2|30|1|BOL|M1|N|70|1|1|1;", TelasA.consulta(PEDIDO));

		clica(R.id.btnExcluir);
		sim("Confirma a exclusão?");
		assertEquals("Pedido eliminado com sucesso.", ShadowToast.getTextOfLatestToast());
		assertEquals("", TelasA.consulta(PEDIDO));
		assertEquals("", TelasA.consulta("select id from itenspedidos where cpedex = 1"));
	}

	@Test
	public void salvarPedeCondicaoTransportadoraTabelaECobranca() throws Exception {
		TelasA.executar("insert into formaspagamento values (9, '', 'SEM')");
		TelasA.executar("insert into transportadoras values (9, 0, 'SEM')");
		TelasA.executar("insert into tabelaspreco values (9, 1, 1, 0, 'SEM')");
		TelasA.executar("insert into cobrancas values (9, '', 'SEM')");
		TelasA.menuDeContexto(TelasA.pesquisarClientes(activity, "JOSE"), 0, 0);
		abriuPedido();
		int[] campos = {R.id.spnCondPagto, R.id.spnTransportadora, R.id.spnTabelaPreco, R.id.spnCobranca};
		String[] avisos = {"Informe uma condição de pagamento!", "Informe uma transportadora!", "Informe uma tabela de preço!",
				"Informe uma cobrança!"};
		String[] escolhas = {"3060-", "2-", "2-", "DEP-"};
		for (int campo : campos) {
			escolhe(campo, "-SEM");
		}
		for (int i = 0; i < campos.length; i++) {
			clica(R.id.btnSalvar);
			assertEquals(avisos[i], ShadowToast.getTextOfLatestToast());
			assertEquals("", TelasA.consulta(PEDIDO));
			escolhe(campos[i], escolhas[i]);
		}
		clica(R.id.btnSalvar);
		assertEquals("1|103|2|3060|2|DEP|M1|N|0|1|1|1;", TelasA.consulta(PEDIDO));
	}

	/** Selects the spinner row whose text starts with (or, for "-SEM", ends with) the given text. */
	private void escolhe(int id, String texto) {
		Spinner spinner = activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			String linha = spinner.getItemAtPosition(i).toString();
			if (texto.startsWith("-") ? linha.endsWith(texto) : linha.startsWith(texto)) {
				escolhe(id, i);
				return;
			}
		}
		throw new AssertionError(texto);
	}
}

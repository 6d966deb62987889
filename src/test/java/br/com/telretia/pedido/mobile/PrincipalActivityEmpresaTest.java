/*
 * Checks, under Robolectric and through the Uso helpers, how the empresa/filial is chosen. It
 * covers the start dialog and "Trocar empresa", what each stores in the private preferences and in
 * the application, and how a filial without a nickname is labelled. It also checks that an expired
 * base shows a warning on start and blocks new orders from the client list.
 */
package br.com.telretia.pedido.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.view.ListaClienteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J5: the filial asked for at start and by "Trocar empresa", and the base validity that follows it. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityEmpresaTest {

	/**
	 * Joins the stored empresa and filial codes as "empresa/filial" with the application's current
	 * filial code. One string then shows whether the preferences and the application agree. A
	 * missing preference reads as 0.
	 */
	private static String filial(PrincipalActivity activity) {
		SharedPreferences p = activity.getSharedPreferences("PREFS_PRIVATE_PEDIDO_GIRO", 0);
		return p.getInt("default.empresa.codigo", 0) + "/" + p.getInt("default.filial.codigo", 0) + " "
				+ PedidoAplicatioin.getInstance().getFilialAtual().getCodigoFilial();
	}

	@Test
	public void escolheFilialGuardaETrocarEmpresaPerguntaDeNovo() throws Exception {
		Uso.base();
		PrincipalActivity activity = Uso.iniciar(1);
		AlertDialog primeira = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Escolha a empresa/filial", shadowOf(primeira).getTitle().toString());
		// Uso.iniciar(1) has already tapped row 1 of the start dialog, so the dialog is closed and
		// codes 1/2 are stored.
		assertFalse(primeira.isShowing());
		assertEquals("1/2 2", filial(activity));

		Uso.menu(activity, "Trocar empresa");
		AlertDialog troca = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(primeira, troca);
		assertTrue(troca.isShowing());
		// The change dialog marks the stored filial, row 1, as checked. Tapping row 0 then
		// switches both the preferences and the application to filial 1.
		assertEquals(1, troca.getListView().getCheckedItemPosition());
		shadowOf(troca).clickOnItem(0);
		Uso.esperar();
		assertEquals("1/1 1", filial(activity));
	}

	/** A filial without nickname (fanfil NULL) is listed by its name. */
	@Test
	public void filialSemApelidoListadaPeloNome() throws Exception {
		Uso.base();
		Uso.sql("UPDATE filial SET fanfil = NULL WHERE id = 1");
		Uso.menu(Uso.iniciar(0), "Trocar empresa");
		ListView filiais = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("EMPRESA TESTE LTDA MATRIZ", ((TextView) Uso.linha(filiais, 0)).getText().toString());
		assertEquals("EMPRESA TESTE LTDA FILIAL-\nFILIAL", ((TextView) Uso.linha(filiais, 1)).getText().toString());
	}

	@Test
	public void baseVencidaAvisaEBloqueiaNovoPedido() throws Exception {
		// With this data the warning dialog is already showing after start. It is dismissed before
		// the client search.
		PrincipalActivity activity = Uso.abrir("dados/base_vencida.sql");
		assertEquals("A base de dados expirou em 01/01/2020. Faça a atualização.", Uso.mensagem());
		Uso.botao(AlertDialog.BUTTON_POSITIVE);

		Uso.menuDeContexto(Uso.pesquisarClientes(activity, "MERCADO"), 0, "Novo pedido");
		assertEquals("Sem permissão para digitar pedido.\nA base de dados expirou em 01/01/2020. Faça a atualização.\n",
				ShadowToast.getTextOfLatestToast());
		assertTrue(Uso.tela(activity) instanceof ListaClienteFragment);
	}
}

/*
 * Tests for the client characteristics list, opened from the client screen. Each row is a
 * CaracteristicaClienteValor, and tapping it opens a CaracteristicaValorClienteDialog whose input
 * suits the type: text, integer, numeric, date or list. The editar helper finds the row, taps it,
 * fills the dialog through a Preencher callback, saves, and waits for the list to get a new
 * adapter. The tests then read table s110ccc with SQL and check the send counter. The second test
 * also covers back during the load, a list type with no options, and recreating the activity while
 * a dialog is open.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.pojo.CaracteristicaClienteValor;
import br.com.telretia.pedido.mobile.view.dialog.CaracteristicaValorClienteDialog;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListaCaracteristicaClienteFragmentTest {

	/**
	 * Both fields are set inside each test and read by the editar and descricoes helpers.
	 */
	private PrincipalActivity activity;
	private ListaCaracteristicaClienteFragment lista;

	@Test
	public void cadaTipoGravaOValorEMarcaParaEnvio() throws Exception {
		activity = Uso.abrir();
		// The counter is created before any edit, so the final value of 5 is one send per saved
		// value.
		AtomicInteger envios = Uso.contarEnvios();
		Uso.abrirCliente(activity, "BOA").getView().findViewById(R.id.cliente_fragment_btnListaCaracteristicas).performClick();
		lista = (ListaCaracteristicaClienteFragment) Uso.tela(activity);
		// The adapter stays null until the background load ends.
		Uso.aguardar(() -> lista.getListAdapter() != null);
		assertEquals("NUMERO DE CHECKOUTS, AREA DE VENDA M2, DATA DE FUNDACAO, OBSERVACAO, PORTE", descricoes());

		editar("OBSERVACAO", d -> texto(d, R.id.caracteristica_valor_dialogo_ed_valor_texto, "Cliente novo"));
		editar("NUMERO DE CHECKOUTS", d -> texto(d, R.id.caracteristica_valor_dialogo_ed_valor_inteiro, "12"));
		// Typed in the comma-decimal format, this is expected to be stored as 1234.5.
		editar("AREA DE VENDA M2", d -> texto(d, R.id.caracteristica_valor_dialogo_ed_valor_numerico, "1.234,5"));
		editar("DATA DE FUNDACAO", d -> {
			d.findViewById(R.id.caracteristica_valor_dialogo_btnData).performClick();
			DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// The month is zero-based, so this is 15 January 2020, stored as 2020-01-15.
			calendario.updateDate(2020, 0, 15);
			calendario.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
			Uso.esperar();
		});
		editar("PORTE", d -> {
			Spinner porte = d.findViewById(R.id.caracteristica_valor_dialogo_spn_lista);
			// The list options load asynchronously, and position 0 is expected to be stored as
			// GRANDE.
			Uso.aguardar(() -> porte.getAdapter() != null);
			porte.setSelection(0);
			Uso.esperar();
		});

		// For client 101 and representative 1, ordered by codseq: sequence, characteristic code,
		// whichever value column is not null, and flgtra. T marks each row for sending.
		assertEquals("1:1:Cliente novo:T, 2:5:GRANDE:T, 3:2:12:T, 4:3:1234.5:T, 5:4:2020-01-15:T;",
				Uso.sql("SELECT group_concat(codseq||':'||codccc||':'||COALESCE(txtvcc, desvcc, intvcc, numvcc, datvcc)||':'||flgtra, ', ') "
						+ "FROM (SELECT * FROM s110ccc WHERE codcli=101 AND codrep=1 ORDER BY codseq)"));
		assertEquals(5, envios.get());
	}

	/**
	 * Back while the list loads; a list characteristic with no values to pick from, saved, keeps none;
	 * the device turned while a value's dialog is open closes the dialog.
	 */
	@Test
	public void voltarListaSemEscolhaEGiroDoDialogo() throws Exception {
		activity = Uso.abrir();
		Uso.contarEnvios();
		// Adds characteristic 7, named SEGMENTO and of type 'L'; the test expects it to offer
		// nothing to pick.
		Uso.sql("INSERT INTO s111ccc VALUES (7, 7, 'SEGMENTO', 'L', 'N')");
		Uso.abrirCliente(activity, "PADARIA");
		PausedExecutorService cargas = Uso.pausarCargas();
		Uso.clica(activity, R.id.cliente_fragment_btnListaCaracteristicas);
		// The list button is tapped with loads paused, then back is pressed before the list
		// arrives, so the client screen must remain.
		Uso.voltarAntesDoFim(activity, cargas);
		assertTrue(Uso.tela(activity) instanceof ClienteFragment);

		Uso.clica(activity, R.id.cliente_fragment_btnListaCaracteristicas);
		lista = (ListaCaracteristicaClienteFragment) Uso.tela(activity);
		Uso.aguardar(() -> lista.getListAdapter() != null);
		// The empty spinner is awaited and the value is saved with nothing chosen.
		editar("SEGMENTO", d -> {
			Spinner segmento = d.findViewById(R.id.caracteristica_valor_dialogo_spn_lista);
			Uso.aguardar(() -> segmento.getAdapter() != null);
		});
		// The stored description is empty while the row is still marked T.
		assertEquals("|T;", Uso.sql("SELECT desvcc||'|'||flgtra FROM s110ccc WHERE codcli=102 AND codccc=7"));

		lista.getListView().performItemClick(null, 0, 0);
		Uso.esperar();
		// After recreate the old activity is gone, so the dialog is searched for on the new one
		// that the application holds.
		activity.recreate();
		Uso.esperar();
		assertNull(dialogo(PedidoAplicatioin.getInstance().principalActivity));
	}

	/** Taps the row of this characteristic, fills its dialog and saves; waits for the list to reload. */
	private void editar(String caracteristica, Preencher preencher) throws Exception {
		int linha = 0;
		// Walks the rows until the description matches, so the row must exist.
		while (!((CaracteristicaClienteValor) lista.getListAdapter().getItem(linha)).getDescricaoCaracteristica().equals(caracteristica)) {
			linha++;
		}
		lista.getListView().performItemClick(null, linha, 0);
		Uso.esperar();
		// Throws if no value dialog is showing after the tap.
		Dialog dialogo = dialogo(activity).getDialog();
		preencher.em(dialogo);
		// Saving installs a new adapter, so a change of identity shows that the reload has
		// finished.
		ListAdapter antes = lista.getListAdapter();
		dialogo.findViewById(R.id.caracteristica_valor_dialogo_btn_salvar).performClick();
		Uso.aguardar(() -> lista.getListAdapter() != antes);
	}

	/** The value dialog that the activity shows, or null. */
	private static CaracteristicaValorClienteDialog dialogo(PrincipalActivity activity) {
		// Returns the first value dialog among the activity's fragments.
		for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof CaracteristicaValorClienteDialog) {
				return (CaracteristicaValorClienteDialog) f;
			}
		}
		return null;
	}

	/**
	 * Lets each test fill its dialog differently, including steps that wait and may throw.
	 */
	private interface Preencher {
		void em(Dialog dialogo) throws Exception;
	}

	private static void texto(Dialog dialogo, int campo, String valor) {
		((EditText) dialogo.findViewById(campo)).setText(valor);
	}

	private String descricoes() {
		// Descriptions in adapter order, separated by ", ".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lista.getListAdapter().getCount(); i++) {
			sb.append(i > 0 ? ", " : "").append(((CaracteristicaClienteValor) lista.getListAdapter().getItem(i)).getDescricaoCaracteristica());
		}
		return sb.toString();
	}
}

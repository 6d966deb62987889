/*
 * Robolectric tests of visit screens and of VisitaController. preparar opens the app and gets a
 * send counter before each test. The tests cover the path of a new visit: it is refused and then
 * accepted as done, listed, sent again, used to start an order and deleted. They also cover the
 * refusals the controller raises, the numbering taken from Preferencias and the count of visits
 * not yet sent. Two more tests check that back during a load returns to the start screen and that
 * a visit with null hours is saved. The last test checks that a new visit's start time is the
 * current time when the default zone is UTC.
 */
package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.domain.Visita;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitaFragmentTest {

	/**
	 * Both fields are set again before each test by preparar.
	 */
	private PrincipalActivity activity;
	/**
	 * Read in the tests as the number of sends made so far: 1 after saving, 2 after resending.
	 */
	private AtomicInteger envios;

	@Before
	public void preparar() throws Exception {
		activity = Uso.abrir();
		envios = Uso.contarEnvios();
	}

	@Test
	public void visitaNovaRealizadaListadaTransmitidaComPedidoEExcluida() throws Exception {
		View tela = novaVisita();
		CheckBox realizada = tela.findViewById(R.id.visita_fragment_chkVisitaRealizada);
		// With the description empty, the click is refused: the box stays unchecked and a toast
		// explains why.
		realizada.performClick();
		assertFalse(realizada.isChecked());
		assertEquals("Para marcar a visita como realizada, é necessário informar uma descrição para a visita.", ShadowToast.getTextOfLatestToast());

		tela.findViewById(R.id.visita_fragment_btnAutoTexto).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
		assertEquals("Apresentacao dos produtos novos", ((EditText) tela.findViewById(R.id.visita_fragment_ed_desvis)).getText().toString());
		realizada.performClick();
		tela.findViewById(R.id.visita_fragment_btnSalvar).performClick();
		Uso.esperar();
		assertEquals(activity.getString(R.string.msg_visita_gravada_sucesso_enviando), ShadowToast.getTextOfLatestToast());
		// Uso.sql ends each row with ';'. The new visit is id 3 with code 3, client 101, done (S),
		// transmitted (T) and type APP.
		assertEquals("3|101|S|T|APP;", Uso.sql("SELECT codvis||'|'||codcli||'|'||flgrea||'|'||flgtra||'|'||tipvis FROM visita WHERE drevis IS NOT NULL AND id=3"));
		assertEquals(1, envios.get());
		assertTrue(Uso.tela(activity) instanceof ClienteFragment);

		ListaVisitaFragment lista = (ListaVisitaFragment) Uso.menu(activity, "Visitas");
		assertEquals("[1]", codigos(lista, R.id.pesq_visita_chkpendente));
		// Visit 3, now done, is listed before visit 2.
		assertEquals("[3, 2]", codigos(lista, R.id.pesq_visita_chkrealizado));

		ListView linhas = lista.getListView();
		// Row 1 of the done list is visit 2; confirming returns the resend question and sets its
		// flag to T.
		Uso.menuDeContexto(linhas, 1, "Transmitir");
		assertEquals(activity.getString(R.string.msg_deseja_reenviar_visita), Uso.sim());
		assertEquals("T;", Uso.sql("SELECT flgtra FROM visita WHERE codvis=2"));
		assertEquals(2, envios.get());

		// Row 0 is visit 3, so the order started from it carries CODIGO_VISITA 3.
		Uso.toca(linhas, 0);
		Uso.tela(activity).getView().findViewById(R.id.visita_fragment_btnNovoPedido).performClick();
		assertEquals(3, Uso.pedido(activity).getArguments().getLong("CODIGO_VISITA"));

		// The order screen is popped first, so the delete menu acts on the visit screen.
		activity.getSupportFragmentManager().popBackStack();
		Uso.esperar();
		shadowOf(activity).clickMenuItem(R.id.menu_visita_excluir);
		Uso.sim();
		assertEquals("0;", Uso.sql("SELECT COUNT(*) FROM visita WHERE codvis=3"));
		assertTrue(Uso.tela(activity) instanceof ListaVisitaFragment);
	}

	@Test
	public void recusasNumeracaoEContagemDePendentes() throws Exception {
		View tela = novaVisita();
		tela.findViewById(R.id.visita_fragment_btnNovoPedido).performClick();
		assertEquals("Grave a visita antes de gerar novo Pedido.", ShadowToast.getTextOfLatestToast());
		// A start of 10:00 and an end of 9:00 are refused on save, and the count stays at the
		// base's two visits.
		escolheHora(tela, R.id.visita_fragment_btnHoraAgenda, 10);
		escolheHora(tela, R.id.visita_fragment_btnHoraFinalAgenda, 9);
		tela.findViewById(R.id.visita_fragment_btnSalvar).performClick();
		assertEquals("Hora inicial agendada deve ser inferior a hora final.\nOperação cancelada.", ShadowToast.getTextOfLatestToast());
		assertEquals("2;", Uso.sql("SELECT COUNT(*) FROM visita"));

		VisitaController controller = VisitaController.getInstance(activity);
		// Before the new visit below, no visit counts as not sent.
		assertEquals(0, controller.contaVisitasNaoTrasmitidas());
		assertRecusa("Não foi possível identificar o cliente da Visita.", controller.novaVisita(0));
		Visita semDescricao = controller.novaVisita(101);
		// A description of only a space counts as missing once the visit is marked done.
		semDescricao.setDescricaoVisita(" ");
		semDescricao.setStatusVisitaRealizada("S");
		assertRecusa("Não é possível gravar a visita como realizada sem descrição.", semDescricao);

		// With 40 stored for key 1, the saved visit gets 41 and 41 is stored afterwards, so the
		// stored value is the last code given out.
		Preferencias.getInstance(activity).setProximoCodigoVisita(1, 40);
		Visita pendente = controller.novaVisita(102);
		pendente.setDescricaoVisita("");
		assertEquals(41, controller.gravarVisita(pendente).getCodigoVisita());
		assertEquals(41, Preferencias.getInstance(activity).getProximoCodigoVisita(1));
		// The new visit, saved with an empty description, is the one counted.
		assertEquals(1, controller.contaVisitasNaoTrasmitidas());
		Uso.sql("UPDATE visita SET flgtra='T' WHERE codvis=1");
		Uso.sql("UPDATE visita SET flgtra='E' WHERE codvis=2");
		// The count stays at 1, so visits flagged T or E are not counted.
		assertEquals(1, controller.contaVisitasNaoTrasmitidas());
	}

	/** Back while the visits load; a visit stored without start and end times is saved with the ones shown. */
	@Test
	public void voltarDuranteACargaEVisitaSemHorario() throws Exception {
		View pendentes = Uso.menu(activity, "Visitas").getView().findViewById(R.id.pesq_visita_chkpendente);
		// Pausing just before the click holds the visit load that the click starts.
		PausedExecutorService cargas = Uso.pausarCargas();
		pendentes.performClick();
		Uso.voltarAntesDoFim(activity, cargas);
		assertTrue(Uso.tela(activity) instanceof InicioFragment);

		// Visit 1 loses both hours before the list is opened again.
		Uso.sql("UPDATE visita SET horini = NULL, horfim = NULL WHERE codvis = 1");
		ListaVisitaFragment lista = (ListaVisitaFragment) Uso.menu(activity, "Visitas");
		assertEquals("[1]", codigos(lista, R.id.pesq_visita_chkpendente));
		Uso.toca(lista.getListView(), 0);
		View tela = Uso.tela(activity).getView();
		// The client name is filled only once the visit form has loaded, so the test saves only
		// after that.
		Uso.aguardar(() -> ((TextView) tela.findViewById(R.id.visita_fragment_txtnomecliente)).length() > 0);
		tela.findViewById(R.id.visita_fragment_btnSalvar).performClick();
		Uso.esperar();
		assertEquals(activity.getString(R.string.msg_visita_gravada_sucesso_enviando), ShadowToast.getTextOfLatestToast());
		assertEquals("00:00|00:00|T;", Uso.sql("SELECT horini||'|'||horfim||'|'||flgtra FROM visita WHERE codvis = 1"));
	}

	/** On a device set to another zone than Brasília's, a new visit starts now (the hours are shown in Brasília time). */
	@Test
	public void novaVisitaEmOutroFusoComecaAgora() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// One time is read before the screen opens and one after, so the check still passes if the
		// minute changes in between.
		String antes = Util.converteHora(new Date());
		String hora = ((TextView) novaVisita().findViewById(R.id.visita_fragment_btnHoraAgenda)).getText().toString();
		assertTrue(hora, hora.equals(antes) || hora.equals(Util.converteHora(new Date())));
	}

	/** Nova visita on the client's screen; returns the visit's screen once its form is filled. */
	private View novaVisita() throws InterruptedException {
		// "BOA" finds the client whose screen offers "Nova visita".
		Uso.abrirCliente(activity, "BOA").getView().findViewById(R.id.cliente_fragment_btnNovaVisita).performClick();
		View tela = Uso.tela(activity).getView();
		Uso.aguardar(() -> ((TextView) tela.findViewById(R.id.visita_fragment_txtnomecliente)).length() > 0);
		return tela;
	}

	private void assertRecusa(String mensagem, Visita visita) {
		try {
			VisitaController.getInstance(activity).gravarVisita(visita);
			// Thrown outside the catch of ValidacaoException, so a visit that saves fails the
			// test; any other exception also fails it.
			throw new AssertionError("gravou");
		} catch (ValidacaoException e) {
			assertEquals(mensagem, e.getMessage());
		}
	}

	private void escolheHora(View tela, int botao, int hora) {
		tela.findViewById(botao).performClick();
		TimePickerDialog relogio = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the hour given, with minute 0, then confirms with the positive button.
		relogio.updateTime(hora, 0);
		relogio.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		Uso.esperar();
	}

	/** Checks the box and returns the codes of the visits listed. */
	private static String codigos(ListaVisitaFragment lista, int caixa) throws InterruptedException {
		// The old adapter is kept because the click swaps in a new one; counting before that
		// happens would read the previous list.
		ListAdapter antes = lista.getListAdapter();
		lista.getView().findViewById(caixa).performClick();
		Uso.aguardar(() -> lista.getListAdapter() != antes);
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < lista.getListAdapter().getCount(); i++) {
			sb.append(i > 0 ? ", " : "").append(((Visita) lista.getListAdapter().getItem(i)).getCodigoVisita());
		}
		return sb.append("]").toString();
	}
}

/*
 * Exercises PedidoController on an activity opened through Uso.abrir. permiteDigitarPedido must
 * refuse while any required reference table is empty, or while GPS is off with blocking
 * configured. gravarPedido must refuse an order without branch, client or macro, then number a
 * valid one from the per-company counter in Preferencias. recusaDigitar and recusaGravar turn each
 * outcome into a string, either "permitido"/"gravado" or the exception message, so each case is a
 * single assertEquals.
 */
package br.com.telretia.pedido.mobile.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.Preferencias;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under J9: permiteDigitarPedido (reference tables, GPS) and gravarPedido (refusals, numbering). */
@RunWith(RobolectricTestRunner.class)
public class PedidoControllerTest {

	private PrincipalActivity activity;
	private PedidoController controller;

	@Before
	public void preparar() throws Exception {
		activity = Uso.abrir();
		controller = PedidoController.getInstance(activity);
	}

	private String recusaDigitar() {
		try {
			controller.permiteDigitarPedido();
			return "permitido";
		} catch (ValidacaoException e) {
			return e.getMessage();
		}
	}

	private String recusaGravar(Pedido pedido) {
		try {
			controller.gravarPedido(pedido);
			return "gravado";
		} catch (ValidacaoException e) {
			return e.getMessage();
		}
	}

	@Test
	public void digitarPedidoExigeCadastrosEGpsQuandoBloqueia() {
		// Parallel arrays: index i pairs a table with the message expected while it is the first
		// empty table.
		String[] tabelas = {"tabelaspreco", "formaspagamento", "transportadoras", "cobrancas", "macros"};
		String[] recusas = {"Não existe tabela de preço cadastrada.", "Não existe condição depagamento cadastrada.",
				"Não existe transportadora cadastrada.", "Não existe cobrança cadastrada.", "Não existe macro cadastrada."};
		// Each table is copied to copia_<name> and then emptied, so all five are empty before the
		// first check.
		for (String tabela : tabelas) {
			Uso.sql("create table copia_" + tabela + " as select * from " + tabela);
			Uso.sql("delete from " + tabela);
		}
		// Restoring one table per round makes the next table the first empty one. The expected
		// messages therefore follow the order in which permiteDigitarPedido checks the tables.
		for (int i = 0; i < tabelas.length; i++) {
			assertEquals(recusas[i], recusaDigitar());
			Uso.sql("insert into " + tabelas[i] + " select * from copia_" + tabelas[i]);
		}
		// GPS blocking only applies with BLOQUEIO_PEDIDO_GPS_INATIVO set to 'S'. The provider is
		// then switched off and on through the Robolectric shadow to get a refusal and then
		// permission.
		Uso.sql("update configuracao set valor = 'S' where codigo = 'BLOQUEIO_PEDIDO_GPS_INATIVO'");
		LocationManager gps = activity.getSystemService(LocationManager.class);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals("GPS Não esta ativo.", recusaDigitar());
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertEquals("permitido", recusaDigitar());
	}

	@Test
	public void gravarPedidoRecusaSemEmpresaClienteOuMacroENumeraPeloContador() {
		// Each refusal is followed by putting the field back, so the next case fails on one field
		// only. A macro of " " counts as not selected.
		Pedido pedido = controller.novoPedido(ClienteController.getInstance(activity).buscaPorPk(102));
		pedido.setCodigoFilial(0);
		assertEquals("Empresa/Filial Não informados", recusaGravar(pedido));
		pedido.setCodigoFilial(1);
		pedido.setCodigoCliente(0);
		assertEquals("Cliente Não selecionado", recusaGravar(pedido));
		pedido.setCodigoCliente(102);
		pedido.setCodigoMacro(" ");
		assertEquals("Macro Não selecionado", recusaGravar(pedido));
		pedido.setCodigoMacro("M1");
		// No row exists yet for client 102, so none of the three refusals wrote anything.
		assertEquals("", Uso.sql("select id from pedidos where codcli = 102"));

		// Company 1's counter is set to 41, and the saved order takes 42 as cpedex. The flag 'E'
		// set before the save is stored as 'N'. Uso.sql joins columns with '|' and ends each row
		// with ';'.
		Preferencias.getInstance(activity).setProximoCodigoPedido(1, 41);
		pedido.setFlagTransmitido("E");
		assertEquals("gravado", recusaGravar(pedido));
		assertEquals("2|42|N;", Uso.sql("select id, cpedex, flgtra from pedidos where codcli = 102"));
		assertEquals(42, Preferencias.getInstance(activity).getProximoCodigoPedido(1));
		// The in-memory order also receives the new id and the internal code.
		assertTrue(pedido.getId() == 2 && pedido.getCodigoPedidoInterno() == 42);
	}
}

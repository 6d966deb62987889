/*
 * Checks that the drawer's "Sair" asks for confirmation before closing PrincipalActivity, on a
 * database opened with Uso.abrir.
 */
package br.com.telretia.pedido.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivitySairTest {

	@Test
	public void sairPedeConfirmacaoEEntaoFechaAActivity() throws Exception {
		PrincipalActivity activity = Uso.abrir();
		Uso.menu(activity, "Sair");
		assertEquals("Deseja sair do aplicativo?", Uso.mensagem());
		// The neutral button dismisses the question and leaves the activity running. Only the
		// negative button, labelled "Sair", finishes it.
		Uso.botao(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());

		Uso.menu(activity, "Sair");
		assertEquals("Sair", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		Uso.botao(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}

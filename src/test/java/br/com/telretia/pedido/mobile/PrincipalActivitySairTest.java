package br.com.telretia.pedido.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivitySairTest {

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/representante1.sql");
	}

	@Test
	public void sairPedeConfirmacaoEEntaoFechaAActivity() {
		PrincipalActivity activity = Uso.iniciar(0);
		Uso.menu(activity, "Sair");
		AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Deseja sair do aplicativo?", shadowOf(pergunta).getMessage().toString());
		pergunta.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Uso.esperar();
		assertFalse(activity.isFinishing());

		Uso.menu(activity, "Sair");
		pergunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sair", pergunta.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		pergunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Uso.esperar();
		assertTrue(activity.isFinishing());
	}
}

/*
 * Checks what PrincipalActivity shows when it starts on a prepared device with no representative
 * database. The action bar is showing, the drawer has its seven basic entries, and LogoFragment is
 * in the content frame.
 */
package br.com.telretia.pedido.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.view.LogoFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest {

	@Before
	public void preparar() throws Exception {
		Aparelho.preparar();
	}

	@Test
	public void semBaseDeDadosAbreComMenuBasicoETelaDoLogo() {
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		// Runs what setup left queued on the main looper, such as fragment transactions, before
		// anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.getSupportActionBar().isShowing());
		ListView menu = activity.findViewById(R.id.list_slidermenu);
		ListAdapter adapter = menu.getAdapter();
		List<String> linhas = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each drawer row is built from the adapter and its title is read from R.id.title, so
			// no layout pass of the list is needed.
			TextView titulo = adapter.getView(i, null, menu).findViewById(R.id.title);
			linhas.add(titulo.getText().toString());
		}
		assertEquals(Arrays.asList("Início", "Clientes", "Pedidos", "Configurar", "Atualizar", "Sobre", "Sair"), linhas);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LogoFragment);
	}
}

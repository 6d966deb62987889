package br.com.telretia.pedido.mobile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn test -Piniciar): does the launcher's part in the host, Robolectric.
 * Android creates PedidoAplicatioin and then PrincipalActivity through its lifecycle, as when the
 * user taps the icon; the first screen is saved as a PNG and its path printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	@Test
	public void iniciar() throws Exception {
		Aparelho.preparar();
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		Uso.esperar();
		System.out.println("Primeira tela: " + Tela.salvar(activity, "inicio"));
	}
}

package br.com.telretia.pedido.mobile.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SobreFragmentTelaTest {

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/representante1.sql", "dados/telas-c-pendentes.sql");
		activity = UsoTelas.iniciar();
	}

	@Test
	public void versaoDatasDaBaseEPendentesDeEnvio() {
		View sobre = Uso.menu(activity, "Sobre").getView();
		assertEquals("Versão: 1.0\nBase de dados gerada em: 01/06/2024 08:00\nValidade da base de dados: 31/12/2099\n"
				+ "Base de dados atualizada em: Sem valor\nPedidos pendentes de envio: 1\nVisitas pendentes de envio: 1\n"
				+ "Características pendentes de envio: 1",
				String.join("\n", texto(sobre, R.id.sobrefragment_txtversaoapp), texto(sobre, R.id.sobrefragment_txtDataGeracaoBase),
						texto(sobre, R.id.sobrefragment_txtDataValidadeBase), texto(sobre, R.id.sobrefragment_txtDataUltimaAtualizacaoBase),
						texto(sobre, R.id.sobrefragment_txtPedidosPendentes), texto(sobre, R.id.sobrefragment_txtVisitasPendentes),
						texto(sobre, R.id.sobrefragment_txtCaracteristicaPendentes)));
		assertEquals(activity.getColor(R.color.RED), ((TextView) sobre.findViewById(R.id.sobrefragment_txtVisitasPendentes)).getCurrentTextColor());
	}

	private static String texto(View tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}

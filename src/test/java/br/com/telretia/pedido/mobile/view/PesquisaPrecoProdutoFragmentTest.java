/*
 * Robolectric tests of the price-lookup screen. The first test loads a catalog database and opens
 * "Consulta de preço" from the menu. It searches for "refri", follows the single result to the
 * product screen and then to its catalog image, and checks what each screen shows. The second test
 * presses back while loads are held on a paused executor, first while the price tables load and
 * then while a search runs, and checks which screen remains.
 */
package br.com.telretia.pedido.mobile.view;

import static br.com.telretia.pedido.mobile.Uso.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.telretia.pedido.mobile.BaseTeste;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.pojo.PrecoProduto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class PesquisaPrecoProdutoFragmentTest {

	@Test
	public void precoNaTabelaProdutoEImagemDoCatalogo() throws Exception {
		// The usage data and the catalog are both set up before Uso.iniciar starts the activity
		// below.
		Uso.base("dados/usa_catalogo.sql");
		BaseTeste.criaCatalogo("dados/catalogo.sql");
		PrincipalActivity activity = Uso.iniciar(0);
		PesquisaPrecoProdutoFragment pesquisa = (PesquisaPrecoProdutoFragment) Uso.menu(activity, "Consulta de preço");
		Spinner tabelas = pesquisa.getView().findViewById(R.id.pesquisa_preco_produto_fragment_spnTabelaPreco);
		// The table spinner is filled after the screen opens, so reading getSelectedItem straight
		// away could give null.
		Uso.aguardar(() -> tabelas.getSelectedItem() != null);
		assertEquals("1-TABELA VAREJO", tabelas.getSelectedItem().toString());
		((EditText) pesquisa.getView().findViewById(R.id.pesq_produto_edCampoPesquisa)).setText("refri");
		pesquisa.getView().findViewById(R.id.pesq_produto_ibtPesquisar).performClick();
		Uso.esperar();

		ListaPrecoProdutoFragment precos = (ListaPrecoProdutoFragment) Uso.tela(activity);
		Uso.aguardar(() -> precos.getListAdapter() != null);
		// The search "refri" must match exactly one price row.
		assertEquals(1, precos.getListAdapter().getCount());
		PrecoProduto preco = (PrecoProduto) precos.getListAdapter().getItem(0);
		// Code, name, price and available quantity are joined with spaces, so price and stock
		// appear as Java prints doubles: 8.5 and 120.0.
		assertEquals("P001 REFRIGERANTE COLA 2L 8.5 120.0", preco.getCodigoProduto() + " " + preco.getNomeProduto() + " "
				+ preco.getValorProduto() + " " + preco.getQuantidadeDisponivel());

		// Clicking row 0 opens the product screen for P001, which the next lines read.
		precos.getListView().performItemClick(precos.getListView(), 0, 0);
		Uso.esperar();
		View produto = Uso.tela(activity).getView();
		GridView imagens = produto.findViewById(R.id.produto_fragment_grid_view);
		Uso.aguardar(() -> imagens.getAdapter() != null);
		assertEquals("P001|REFRIGERANTE COLA 2L|BEB-BEBIDAS|Garrafa PET 2 litros", texto(produto, R.id.produto_fragment_codpro) + "|"
				+ texto(produto, R.id.produto_fragment_despro) + "|" + texto(produto, R.id.produto_fragment_nomfam) + "|"
				+ texto(produto, R.id.produto_fragment_destec));
		// P001 has exactly one image in the catalog grid.
		assertEquals(1, imagens.getAdapter().getCount());

		imagens.performItemClick(null, 0, 0);
		Uso.esperar();
		ImagemCatalogoFragment imagem = (ImagemCatalogoFragment) Uso.tela(activity);
		ImageView figura = imagem.getView().findViewById(R.id.imagem_catalogo_imagem);
		Uso.aguardar(() -> figura.getDrawable() != null);
		// The image expected for this product is 2 pixels wide, so the width shows that the
		// decoded bitmap came from the catalog data.
		assertEquals(2, ((BitmapDrawable) figura.getDrawable()).getBitmap().getWidth());
		assertEquals("Frente da garrafa", texto(imagem.getView(), R.id.imagem_catalogo_descricao));
	}

	/** Back while the price tables load, and while the prices found load. */
	@Test
	public void voltarDuranteACarga() throws Exception {
		PrincipalActivity activity = Uso.abrir();
		// A Robolectric PausedExecutorService queues its tasks until they are run, so the load is
		// still unfinished when back is pressed.
		PausedExecutorService cargas = Uso.pausarCargas();
		Uso.menu(activity, "Consulta de preço");
		Uso.voltarAntesDoFim(activity, cargas);
		// Back pressed during the first table load returns to the start screen.
		assertTrue(Uso.tela(activity) instanceof InicioFragment);

		PesquisaPrecoProdutoFragment pesquisa = (PesquisaPrecoProdutoFragment) Uso.menu(activity, "Consulta de preço");
		// The test waits for the tables to finish before pausing again, so the second pause
		// catches only the search load.
		Uso.aguardar(() -> ((Spinner) pesquisa.getView().findViewById(R.id.pesquisa_preco_produto_fragment_spnTabelaPreco)).getSelectedItem() != null);
		cargas = Uso.pausarCargas();
		Uso.clica(activity, R.id.pesq_produto_ibtPesquisar);
		Uso.voltarAntesDoFim(activity, cargas);
		// Back pressed during the search load leaves the search screen showing instead of the list
		// of prices.
		assertTrue(Uso.tela(activity) instanceof PesquisaPrecoProdutoFragment);
	}
}

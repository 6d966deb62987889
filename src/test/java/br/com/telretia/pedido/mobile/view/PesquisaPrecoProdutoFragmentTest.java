package br.com.telretia.pedido.mobile.view;

import static br.com.telretia.pedido.mobile.view.UsoTelas.esperarAte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.Uso;
import br.com.telretia.pedido.mobile.pojo.PrecoProduto;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PesquisaPrecoProdutoFragmentTest {

	private PrincipalActivity activity;

	@Before
	public void preparar() throws Exception {
		Uso.base("dados/representante1.sql", "dados/telas-c-usa-catalogo.sql");
		File catalogo = new File(Environment.getExternalStorageDirectory(), "pedidogiro/db/catalogo/catalogogiromobile.sqlite");
		catalogo.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(catalogo, null);
		for (String arquivo : new String[] {"stubs/servidor/schema_catalogo.sql", "src/test/resources/dados/telas-c-catalogo.sql"}) {
			for (String sql : new String(Files.readAllBytes(Paths.get(arquivo)), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
				if (sql.trim().length() > 0) {
					db.execSQL(sql);
				}
			}
		}
		db.close();
		activity = UsoTelas.iniciar();
	}

	@Test
	public void precoNaTabelaProdutoEImagemDoCatalogo() throws Exception {
		PesquisaPrecoProdutoFragment pesquisa = (PesquisaPrecoProdutoFragment) Uso.menu(activity, "Consulta de preço");
		Spinner tabelas = pesquisa.getView().findViewById(R.id.pesquisa_preco_produto_fragment_spnTabelaPreco);
		esperarAte(() -> tabelas.getSelectedItem() != null);
		assertEquals("1-TABELA VAREJO", tabelas.getSelectedItem().toString());
		((EditText) pesquisa.getView().findViewById(R.id.pesq_produto_edCampoPesquisa)).setText("refri");
		pesquisa.getView().findViewById(R.id.pesq_produto_ibtPesquisar).performClick();
		Uso.esperar();

		ListaPrecoProdutoFragment precos = (ListaPrecoProdutoFragment) Uso.tela(activity);
		esperarAte(() -> precos.getListAdapter() != null);
		assertEquals(1, precos.getListAdapter().getCount());
		PrecoProduto preco = (PrecoProduto) precos.getListAdapter().getItem(0);
		assertEquals("P001 REFRIGERANTE COLA 2L 8.5 120.0", preco.getCodigoProduto() + " " + preco.getNomeProduto() + " "
				+ preco.getValorProduto() + " " + preco.getQuantidadeDisponivel());

		precos.getListView().performItemClick(precos.getListView(), 0, 0);
		Uso.esperar();
		View produto = Uso.tela(activity).getView();
		GridView imagens = produto.findViewById(R.id.produto_fragment_grid_view);
		esperarAte(() -> imagens.getAdapter() != null);
		assertEquals("P001|REFRIGERANTE COLA 2L|BEB-BEBIDAS|Garrafa PET 2 litros", texto(produto, R.id.produto_fragment_codpro) + "|"
				+ texto(produto, R.id.produto_fragment_despro) + "|" + texto(produto, R.id.produto_fragment_nomfam) + "|"
				+ texto(produto, R.id.produto_fragment_destec));
		assertEquals(1, imagens.getAdapter().getCount());

		imagens.performItemClick(null, 0, 0);
		Uso.esperar();
		ImagemCatalogoFragment imagem = (ImagemCatalogoFragment) Uso.tela(activity);
		ImageView figura = imagem.getView().findViewById(R.id.imagem_catalogo_imagem);
		esperarAte(() -> figura.getDrawable() != null);
		assertEquals(2, ((BitmapDrawable) figura.getDrawable()).getBitmap().getWidth());
		assertEquals("Frente da garrafa", texto(imagem.getView(), R.id.imagem_catalogo_descricao));
	}

	private static String texto(View tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}

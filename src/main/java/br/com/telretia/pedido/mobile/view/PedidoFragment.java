/*
 * Shows and edits the header of one order: customer, price table, carrier, payment condition,
 * billing option, issue and delivery dates, and total. The order being edited is kept as the
 * current order in the shared PedidoAplicatioin singleton. onActivityCreated sets it from the
 * fragment arguments or from a new order made by PedidoController, then starts CarregarFormulario.
 * That task looks up related records in the background, then fills the labels and spinners on the
 * UI thread and locks the form when the order already has a code. Clicks are routed through
 * onClick to save, delete, the date pickers and the item, log and extra-data screens, and the last
 * three refuse until the order has an id.
 */
package br.com.telretia.pedido.mobile.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.PrincipalActivity;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ClienteController;
import br.com.telretia.pedido.mobile.controller.CobrancaController;
import br.com.telretia.pedido.mobile.controller.CondPagtoController;
import br.com.telretia.pedido.mobile.controller.FilialController;
import br.com.telretia.pedido.mobile.controller.ItemPedidoController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.controller.TabelaPrecoController;
import br.com.telretia.pedido.mobile.controller.TransportadoraController;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.Cobranca;
import br.com.telretia.pedido.mobile.domain.CondPagto;
import br.com.telretia.pedido.mobile.domain.Filial;
import br.com.telretia.pedido.mobile.domain.IEntidade;
import br.com.telretia.pedido.mobile.domain.Pedido;
import br.com.telretia.pedido.mobile.domain.TabelaPreco;
import br.com.telretia.pedido.mobile.domain.Transportadora;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Calendar;

/**
 * Tela de cabecalho do pedido.
 */
public class PedidoFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	
	/**
	 * Log tag, set to the fully qualified class name.
	 */
	private static final String TAG = PedidoFragment.class.getName();

	public static final String TIPO_PEDIDO_NOVO = "TIPO_PEDIDO_NOVO"; 
	public static final String TIPO_PEDIDO_EDITAR = "TIPO_PEDIDO_EDITAR";
	/**
	 * Argument keys: onActivityCreated reads PARAMETRO_PEDIDO as a serialized Pedido and
	 * PARAMETRO_CODIGO_VISITA as a long.
	 */
	public static final String PARAMETRO_TIPO_PEDIDO = "TIPO_PEDIDO";
	public static final String PARAMETRO_PEDIDO = "PEDIDO";
	public static final String PARAMETRO_CODIGO_VISITA = "CODIGO_VISITA";	
	
	private TextView txtNomeCliente;
	private TextView txtCnpjCpfCliente;
	private TextView txtNroPedido;
	private TextView txtNroPedidoInterno;
	private TextView txtEmpresa;
	private TextView txtStatusPedido;
	private TextView txtValorTotal;
	private Spinner spnTransportadora;
	private Spinner spnTabelaPreco;
	private Spinner spnCondPagto;
	private Spinner spnCobranca; 
	private Button btnDataEmissao;
	private Button btnDataEntrega;
	private Button btnSalvar;
	private Button btnExcluir;
	private Button btnItensPedido;
	private Button btnDemaisDados;
	private Button btnLog;
	private TextView txtDescricaoBreve;
		
	private LinearLayout layoutNroPedidoInterno;
	private LinearLayout layoutSalvarExcluir;
	private LinearLayout layoutEmpresa;
	private LinearLayout layoutValorTotal;
	
	//data de emissao do pedido
	private Calendar calDataEmissao;
	//data de entrega do pedido
	private Calendar calDataVencimento;
	
	/**
	 * Cached related records. CarregarFormulario fills each one only while it is null, and
	 * salvarRegistro overwrites them with the spinner selections. tabelaPreco also holds the
	 * previous price table, which onItemSelected compares against and eventoNegativeButton
	 * restores.
	 */
	private Cliente cliente;
	private TabelaPreco tabelaPreco;
	private Transportadora transportadora;
	private CondPagto condPagto;
	private Cobranca cobranca;
	
	//codigo da visita
	private Long codigoVisita = 0L;

	/**
	 * Only inflates and binds views; listeners and data are attached later in onActivityCreated,
	 * which relies on these fields being set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// carrega o layout
		View view = inflater.inflate(R.layout.pedido_fragment, container, false);
		// carrega os componentes
		spnTransportadora = (Spinner) view.findViewById(R.id.spnTransportadora);
		spnTabelaPreco = (Spinner) view.findViewById(R.id.spnTabelaPreco);
		spnCondPagto = (Spinner) view.findViewById(R.id.spnCondPagto);
		spnCobranca = (Spinner) view.findViewById(R.id.spnCobranca);
		txtNomeCliente = (TextView) view.findViewById(R.id.txtCodigoNomeProduto);
		txtCnpjCpfCliente = (TextView) view.findViewById(R.id.txtUnidadeMedida);
		txtNroPedido = (TextView) view.findViewById(R.id.txtNroPedido);
		txtNroPedidoInterno = (TextView) view.findViewById(R.id.txtNroPedidoInterno);
		txtStatusPedido = (TextView) view.findViewById(R.id.txtStatusPedido);  
		txtValorTotal = (TextView) view.findViewById(R.id.txtAgendamentoAtivo);
		txtEmpresa = (TextView) view.findViewById(R.id.txtEmpresa);  
		txtDescricaoBreve = (TextView) view.findViewById(R.id.txtdescricaobreve);
		layoutNroPedidoInterno = (LinearLayout) view.findViewById(R.id.layoutNroPedidoInterno);
		layoutSalvarExcluir = (LinearLayout) view.findViewById(R.id.layoutSalvarExcluir);
		layoutEmpresa = (LinearLayout) view.findViewById(R.id.layoutEmpresa);
		layoutValorTotal = (LinearLayout) view.findViewById(R.id.layoutValorTotal);
		btnSalvar = (Button) view.findViewById(R.id.btnSalvar);
		btnExcluir = (Button) view.findViewById(R.id.btnExcluir);
		btnItensPedido = (Button) view.findViewById(R.id.btnItensPedido);
		btnDemaisDados = (Button) view.findViewById(R.id.btnDemaisDados);
		btnLog = (Button) view.findViewById(R.id.btnLog);
		// The internal number row starts hidden; onPostExecute shows it only when the order has
		// both a server code and an internal code.
		layoutNroPedidoInterno.setVisibility(View.INVISIBLE);
		layoutEmpresa.setVisibility(View.INVISIBLE);
		// INVISIBLE alone would still reserve space, so the company row is also collapsed to
		// height 0; onPostExecute restores WRAP_CONTENT when a branch is found.
		layoutEmpresa.getLayoutParams().height = 0;
		btnDataEmissao = (Button) view.findViewById(R.id.btnDataEmissao);
		btnDataEntrega = (Button) view.findViewById(R.id.btnDataEntrega);
		return view;
	}

	/**
	 * Must run after onCreateView, because it registers listeners on the bound views. The current
	 * order is set before carregarSpinner because the background task reads it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// para que seja possivel invocar o metodo onCreateOptionsMenu
		setHasOptionsMenu(true);
		// obtem o Bundle, se a activity foi caregada com parametro
		Bundle bundle = getArguments();
		// An order passed in the arguments is edited as given; otherwise a new empty header is
		// created.
		Pedido pedido;
		// se vier um pedido como parametro, utiliza-o
		if ((bundle != null) && (bundle.getSerializable(PARAMETRO_PEDIDO) != null)) {
			//apenas para garantir o tipo correto
			pedido = (Pedido)bundle.getSerializable(PARAMETRO_PEDIDO);
		} else {
			//instancia novo pedido (cabecalho) vazio para trabalhar
			pedido = PedidoController.getInstance(getActivity()).novoPedido();
		}
		//define o pedido atual
		PedidoAplicatioin.getInstance().setPedidoAtual(pedido);
		
		// The visit code is read only when the key is present; otherwise it stays 0, and
		// salvarRegistro stores whatever value it holds.
		if (bundle != null && bundle.get(PARAMETRO_CODIGO_VISITA) != null){
			codigoVisita = bundle.getLong(PARAMETRO_CODIGO_VISITA, 0L);
		}
		
		// Both calendars start at the current time; onPostExecute replaces them with the order's
		// own dates.
		calDataEmissao = Calendar.getInstance();
		calDataVencimento = Calendar.getInstance();
		// registra eventos
		btnSalvar.setOnClickListener(this);
		btnExcluir.setOnClickListener(this);
		btnItensPedido.setOnClickListener(this);
		btnDataEmissao.setOnClickListener(this);
		btnDataEntrega.setOnClickListener(this);
		btnDemaisDados.setOnClickListener(this);
		btnLog.setOnClickListener(this);
		// Only the price table spinner gets a selection listener, because only that change can
		// require recalculating items.
		spnTabelaPreco.setOnItemSelectedListener(this);
		// Started last, so the background task finds the current order already set.
		carregarSpinner();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Handles no item itself; every selection is passed to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The title shows the server code when it is set, otherwise the internal code. For example,
	 * codigoPedido 0 with internal 15 shows 15, while codigoPedido 1200 shows 1200.
	 */
	private void atualizaTituloFragment() {
		PedidoAplicatioin.getInstance().principalActivity.trocaTituloFragment(
				R.string.titulo_janela_pedido,
				(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() == 0 ? 
						 PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno()
						 :  PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() 
				));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// atualiza o titulo da janela
		atualizaTituloFragment();
		// Delete is hidden for an order not yet saved locally (internal code 0), one that already
		// has a server code, or one flagged "S" or "T". setWidth(0) frees its space, and
		// salvarRegistro brings the button back after a first save.
		if ((PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno() == 0)
				|| (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() != 0 )
				|| (PedidoAplicatioin.getInstance().getPedidoAtual().getFlagTransmitido().equals("S"))
				|| (PedidoAplicatioin.getInstance().getPedidoAtual().getFlagTransmitido().equals("T"))
				){
			btnExcluir.setVisibility(View.INVISIBLE);
			btnExcluir.setWidth(0);
		}
	}

	/**
	 * Salva o registro
	 */
	public void salvarRegistro() {
		// An order flagged "T" is refused before any field is read, so nothing on it changes.
		if ((PedidoAplicatioin.getInstance().getPedidoAtual().getFlagTransmitido().equals("T"))
				){
			Toast.makeText(getActivity(),
					"Pedido com status de transmissão \"Enviando\" não pode ser alterado!", Toast.LENGTH_LONG).show();
			return;
		}
		// The four spinners are checked in this order: payment condition, carrier, price table,
		// billing. The first missing one stops with a toast before anything is written to the
		// order. A spinner left at selection -1 returns null here.
		condPagto =  (CondPagto)spnCondPagto.getSelectedItem();
		if ((condPagto == null) || ("".equals(condPagto.getCodigoCondPagto()))){
			Toast.makeText(getActivity(), "Informe uma condição de pagamento!",
					Toast.LENGTH_LONG).show();
			return;
		}
		transportadora = (Transportadora)spnTransportadora.getSelectedItem();
		if ((transportadora == null) || (transportadora.getCodigoTransportadora() == 0)){
			Toast.makeText(getActivity(), "Informe uma transportadora!",
					Toast.LENGTH_LONG).show();
			return;
		
		}
		
		tabelaPreco = (TabelaPreco)spnTabelaPreco.getSelectedItem();
		if ((tabelaPreco == null) || (tabelaPreco.getCodigoTabelaPreco() == 0)){
			Toast.makeText(getActivity(), "Informe uma tabela de preço!",
					Toast.LENGTH_LONG).show();
			return;
		
		}
		
		cobranca = (Cobranca)spnCobranca.getSelectedItem();
		if ((cobranca == null) || (cobranca.getCodigoCobranca().trim().equals(""))){
			Toast.makeText(getActivity(), "Informe uma cobrança!",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Values are copied into the current order only after all four checks pass.
		PedidoAplicatioin.getInstance().getPedidoAtual().setCodigoCondPagto(condPagto.getCodigoCondPagto());
		PedidoAplicatioin.getInstance().getPedidoAtual().setCodigoTransportadora(transportadora.getCodigoTransportadora());
		PedidoAplicatioin.getInstance().getPedidoAtual().setCodigoTabelaPreco(tabelaPreco.getCodigoTabelaPreco());
		PedidoAplicatioin.getInstance().getPedidoAtual().setCodigoCobranca(cobranca.getCodigoCobranca());
		PedidoAplicatioin.getInstance().getPedidoAtual().setCodigoVisita(codigoVisita);
		// The dates come from the calendars that the date dialogs opened by onClick update.
		PedidoAplicatioin.getInstance().getPedidoAtual().setDataEmissao(calDataEmissao.getTime());
		PedidoAplicatioin.getInstance().getPedidoAtual().setDataEntrega(calDataVencimento.getTime());
		// A ValidacaoException shows its message in a dialog and any other exception shows a
		// toast. In every case the list cleanup below still runs.
		try {
			PedidoController.getInstance(getActivity()).gravarPedido(
					PedidoAplicatioin.getInstance().getPedidoAtual());
			Toast.makeText(getActivity(),
					getString(R.string.msg_pedido_gravado_sucesso), Toast.LENGTH_SHORT)
					.show();
			
			// The total is refreshed from the current order after gravarPedido returns.
			txtValorTotal.setText(Util.formatDecimal(PedidoAplicatioin.getInstance().getPedidoAtual().getValorPedido()));
			
			// An invisible delete button means the order was new before this save. The first
			// successful save shows the button, the internal number and the updated title.
			if (btnExcluir.getVisibility() == View.INVISIBLE ){
				//mostra botao excluir, com a largura que onResume tirou
				btnExcluir.setVisibility(View.VISIBLE);
				// setWidth(0) in onResume also capped the maximum width, so the cap is lifted here
				// for the button to size itself again.
				btnExcluir.setMaxWidth(Integer.MAX_VALUE);
				txtNroPedido.setText(String.valueOf(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno()));
				atualizaTituloFragment();
			}
		
		} 
		catch (ValidacaoException e) {
			((PrincipalActivity) getActivity()).showDialog(
					android.R.drawable.ic_menu_view, R.string.texto_atencao,
					"Não foi possível salvar:\n" + e.getMessage());
		} catch (Exception e) {
			Toast.makeText(
					getActivity(),
					"Falha ao tentar gravar o pedido:" + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		
		// After any save attempt, the first ListaPedidoFragment held by the activity, matched by
		// class name, has its list cleared. Failures here are only logged, so they never reach the
		// user.
		try{
			//obtem todos os fragmentos
			for (androidx.fragment.app.Fragment frag : getActivity().getSupportFragmentManager().getFragments()) {
				if (frag != null){
					if (frag.getClass().getName().equals("br.com.telretia.pedido.mobile.view.ListaPedidoFragment")){
						((ListaPedidoFragment) frag).limparLista();
						break;
					}
					
				}
			}
		} catch (Exception e) 
		{
			Log.e(TAG, "Erro ao limpar lista:" + e.getMessage());		
		}
	}
	
	/**
	 * Asks for confirmation; only the positive answer runs excluir, and the negative answer leaves
	 * everything as it was.
	 */
	public void excluirRegistro(View view){
		((PrincipalActivity) getActivity()).questionaDialog(android.R.drawable.ic_menu_delete,
				R.string.texto_confirma, R.string.msg_confirma_exclusao,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						excluir();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// nao faz nada
					}
				});		
	}

	/**
	 * Acts only when excluirPedido returns true: it closes this fragment, clears the order list
	 * and notifies its adapter, then pops the back stack. A false result shows nothing.
	 */
	private void excluir(){				
		// exclui o pedido atual
		try {
			
			if (PedidoController.getInstance(getActivity()).excluirPedido(
					PedidoAplicatioin.getInstance().getPedidoAtual())){
				
				Toast.makeText(getActivity(), R.string.msg_pedido_eliminado_com_sucesso, 
						Toast.LENGTH_SHORT).show();
				
				androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				androidx.fragment.app.FragmentTransaction fragmentTransaction =
				fragmentManager.beginTransaction();
				fragmentTransaction.setTransitionStyle(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				fragmentTransaction.remove(this);
				// commit is asynchronous, so the loop below still walks the same manager's
				// fragments before the removal takes effect.
				fragmentTransaction.commit();
				
				//obtem todos os fragmentos
				for (androidx.fragment.app.Fragment frag : fragmentManager.getFragments()) {
					if (frag != null){
						if (frag.getClass().getName().equals(ListaPedidoFragment.class.getName())){
							((ListaPedidoFragment) frag).limparLista();
							((ListaPedidoFragment) frag).adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				fragmentManager.popBackStack();
			}
		} 
		catch (ValidacaoException e) {
			((PrincipalActivity) getActivity()).showDialog(
					android.R.drawable.ic_menu_view, R.string.texto_atencao,
					"Não foi possível excluir:\n" + e.getMessage());
		} catch (Exception e) {
			Toast.makeText(
					getActivity(),
					"Falha ao tentar excluir pedido." + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * An id of 0 means the order was never saved, so items have no order to attach to.
	 */
	public void itensPedido(View view){
		if (PedidoAplicatioin.getInstance().getPedidoAtual().getId() == 0){
			((PrincipalActivity) getActivity()).showDialog(
					android.R.drawable.ic_dialog_info, R.string.texto_atencao,
					"Salve o pedido antes de adicionar itens.");
			return;
		}
		ListaItemPedidoFragment fragmento = new ListaItemPedidoFragment();
		//lanca o fragmento
		((PrincipalActivity) getActivity()).abrirFragment(fragmento);
	}
	
	/**
	 * A new task is created on each call, because an AsyncTask instance can be executed only once.
	 */
	private void carregarSpinner() {
		CarregarFormulario c = new CarregarFormulario();
		c.execute("Aguarde");
	}
	
	/**
	 * Finds the spinner position of the given entity through Util.getIndexSpinner; used to select
	 * cached records and to restore the previous price table.
	 */
	public int getIndex(Spinner spin, IEntidade e) {
		return Util.getIndexSpinner(spin, e);
	}

	@Override
	public void onClick(View view) {
		
		int viewID = view.getId();

		// Each date button opens a dialog bound to its own calendar, which salvarRegistro later
		// copies into the order.
		if (viewID == R.id.btnDataEntrega) {
			((PrincipalActivity) getActivity()).showDateDialog(btnDataEntrega,calDataVencimento);
		} else if (viewID == R.id.btnDataEmissao) {
			((PrincipalActivity) getActivity()).showDateDialog(btnDataEmissao,calDataEmissao);
		} else if (viewID == R.id.btnItensPedido) {
			itensPedido(view);
		} else if (viewID == R.id.btnExcluir) {
			excluirRegistro(view);
		} else if (viewID == R.id.btnSalvar) {
			//checa se existe flag de necessidade de recalcular
			if ((PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno() > 0) && 
					(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() == 0 ))
				 {
				PedidoAplicatioin.getInstance().getPedidoAtual().getFlagTransmitido().equals("N");
			}
			salvarRegistro();
		} else if (viewID == R.id.btnLog) {
			listaLogPedido();
		} else if (viewID == R.id.btnDemaisDados) {
			demaisDadosPedido();
		}
	}
	
	/**
	 * Same saved-order guard as itensPedido, with its own message.
	 */
	private void listaLogPedido() {
		if (PedidoAplicatioin.getInstance().getPedidoAtual().getId() == 0){
			((PrincipalActivity) getActivity()).showDialog(android.R.drawable.ic_dialog_info,
					R.string.texto_atencao, "Salve o pedido antes de visualizar Log.");
			return;
		}
		
		Bundle args = new Bundle();
		// The whole current order is stored under the key "CODIGO_CLIENTE", so the log fragment
		// must read it with that same key.
		args.putSerializable("CODIGO_CLIENTE", PedidoAplicatioin.getInstance().getPedidoAtual());				
	
		ListaLogPedidoFragment log = new ListaLogPedidoFragment();
		((PrincipalActivity) 
				getActivity()).abrirFragment(
						log, args);
	}
	
	
	/**
	 * Chama a lista de observacoes de cabecalho do pedido
	 * 
	 */
	private void demaisDadosPedido() {
		// The extra-data screen also needs a saved order, checked through the same id test.
		if (PedidoAplicatioin.getInstance().getPedidoAtual().getId() == 0){
			((PrincipalActivity) getActivity()).showDialog(
					android.R.drawable.ic_dialog_info, R.string.texto_atencao,
					"Salve o pedido antes de visualizar Demais dados.");
			return;
		}
		ObservacaoPedidoFragment obs = new ObservacaoPedidoFragment();
		((PrincipalActivity) getActivity()).abrirFragment(obs);
	}

	///////////////
	///// SPINNERS
	///////////////
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Ignored until the order exists locally (internal code above 0). This skips the selection
		// fired when onPostExecute fills the spinner for a new order.
		if (parent.getId() == R.id.spnTabelaPreco) {
			//verifica se o pedido ja foi criado
			if ((PedidoAplicatioin.getInstance().getPedidoAtual() == null )
					|| (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno() <= 0 ) ){
				//nao faz nada, pois o pedido ainda nao existe de verdade!
				return;
			}
			
			// The newly picked table is held only here until the user answers the dialog.
			TabelaPreco tempTabPreco = (TabelaPreco)parent.getItemAtPosition(position);
			// Counts the items already stored for the current order; with no items there are no
			// prices to recalculate.
			int qtdeItens = ItemPedidoController.getInstance(getActivity()).contaRegistrosPorPedido(PedidoAplicatioin.getInstance().getPedidoAtual());

			// Asks only when the pick differs from the cached tabelaPreco and items exist. A
			// selection equal to the cache, as when onPostExecute or eventoNegativeButton
			// positions the spinner on it, opens no dialog. A silent change is stored at the next
			// save.
			if ((tempTabPreco != null) && (!tempTabPreco.equals(this.tabelaPreco)) && (qtdeItens > 0)){
				//alertar o usuario para o recalculo (resposta NAO no caso de NAO querer mudar a tab. preco
				((PrincipalActivity) getActivity()).questionaDialog(0,
						R.string.texto_confirma, R.string.msg_confirma_troca_tab_preco_pedido,
						eventoPositiveButton(tempTabPreco), eventoNegativeButton());
			} 
		}
	}
	/**
	 * On confirmation the cache takes the new table, item prices are recalculated, and the header
	 * is saved. salvarRegistro reads the spinner, which already shows the new table.
	 */
	private DialogInterface.OnClickListener eventoPositiveButton(final TabelaPreco tabTemp) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				tabelaPreco = tabTemp;
				//FAZ ATUALIZACAO (RECALCULO) DOS PRECOS PASSANDO POR TODOS OS ITENS
				ItemPedidoController.getInstance(getActivity()).atualizaPrecoPorPedido(PedidoAplicatioin.getInstance().getPedidoAtual(), tabelaPreco);
				Toast.makeText(getActivity(), "Recalculado valor dos itens.",
						Toast.LENGTH_SHORT).show();
				salvarRegistro();
			}
		};
	}
	/**
	 * On refusal the spinner goes back to the cached table. The selection event this fires matches
	 * tabelaPreco, so no new dialog opens.
	 */
	private DialogInterface.OnClickListener eventoNegativeButton() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				//retorna o combo p/ tab. preco anterior
				spnTabelaPreco.setSelection(getIndex(spnTabelaPreco, tabelaPreco), true);
			}
		};
	}
	/**
	 * Nothing to do when the selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/////////////////////
	
	/**
	 * Subclasse necessaria para carregar os dados do formulario em background
	 */
	private class CarregarFormulario extends
			AsyncTask<String, String, String> {
		/**
		 * Tags for the first publishProgress value: values[1] becomes the dialog message for
		 * OPCAO_MSG or the dialog title for OPCAO_TITULO.
		 */
		private static final String OPCAO_MSG = "1";
		private static final String OPCAO_TITULO = "2";

		/**
		 * Stays null unless more than one branch exists; onPostExecute shows the company row only
		 * when it is set.
		 */
		private Filial filialTemp = null;

		/**
		 * Shown in onPreExecute and dismissed at the end of onPostExecute.
		 */
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			Log.v(TAG, "CarregarFormulario.onPreExecute");
			// mensagem de progresso
			dialog = ProgressDialog.show(getActivity(),
					getString(R.string.msg_aguarde),
					getString(R.string.texto_obtendo_dados));
		}

		@Override
		protected void onProgressUpdate(String... values) {
			if (values[0] == OPCAO_MSG) {
				dialog.setMessage(values[1]);
			} else if (values[0] == OPCAO_TITULO) {
				dialog.setTitle(values[1]);
			}
		}

		/**
		 * Runs off the UI thread and only fills fields; views are touched only in onPostExecute.
		 * Each lookup runs only while its field is null, so values already held are kept.
		 */
		@Override
		protected String doInBackground(String... params) {
			// carrega a lista de registros do banco de dados SQLite
			publishProgress(OPCAO_MSG, getString(R.string.texto_carregando_campos));

			// A single branch leaves filialTemp null, so the company row stays collapsed.
			if (FilialController.getInstance(getActivity()).contaRegistros() > 1){
				filialTemp = FilialController.getInstance(
						getActivity()).buscaPorPk(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoEmpresa(), 
								PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoFilial());
			}
			
			if (cliente == null){
				//obtem os dados do cliente a ser enviados como parametro
				cliente = ClienteController.getInstance(getActivity())
					.buscaPorPk(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoCliente());
			}
			
			if (tabelaPreco == null){
				//obtem todas as Tabela de Precos disponiveis
				TabelaPrecoController.getInstance(getActivity()).listaTabelaPreco();
				
				// A code of 0 means no table yet, so the spinner is left without a selection.
				if (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoTabelaPreco() > 0){
					tabelaPreco = TabelaPrecoController.getInstance(getActivity()).buscaPorPk(
							PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoTabelaPreco());
				} else {
					tabelaPreco = null;
				}
			}
			
			if (transportadora == null){
				//obtem todas as transportadora
				TransportadoraController.getInstance(getActivity()).listaTodas();
				
				if (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoTransportadora() > 0){
					transportadora = TransportadoraController.getInstance(getActivity()).buscaPorPk(
							PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoTransportadora());
				} else {
					transportadora = null;
				}
			}
			
			if (condPagto == null){
				//obtem todas as condicoes de pagamento
				CondPagtoController.getInstance(getActivity()).listaTodas();
				
				// A null or blank code counts as absent, the same as 0 for numeric codes.
				if ((PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoCondPagto() != null )  &&
						(!PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoCondPagto().trim().equals(""))){
					
					condPagto = CondPagtoController.getInstance(getActivity()).buscaPorPk(
							PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoCondPagto());
				} else {
					condPagto = null;
				}
			}
			
			if (cobranca == null){
				//obtem todas as cobrancas
				CobrancaController.getInstance(getActivity()).listaTodas();
				
				// Billing uses the same null-or-blank test as the payment condition.
				if ((PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoCobranca() != null )  &&
						(!PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoCobranca().trim().equals(""))){
					
					cobranca = CobrancaController.getInstance(getActivity()).buscaPorPk(
							PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoCobranca());
				} else {
					cobranca = null;
				}
			}
			
			// onPostExecute does not read the returned value.
			return "OK";
		}

		@Override
		protected void onPostExecute(String result) {
			// Returns when the fragment is no longer attached, before any view or getString call.
			if (getActivity() == null)
				return; // screen left before the load ended
			dialog.setMessage(getString(R.string.texto_inicializando_campos));

			// coloca os campos em seus respectivos campos
			if (filialTemp != null){
				layoutEmpresa.setVisibility(View.VISIBLE);
				layoutEmpresa.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
				// Shows the branch nickname when it is not blank, otherwise the branch name.
				txtEmpresa.setText(filialTemp.getApelidoFilial()  == null || filialTemp.getApelidoFilial().trim().length() <= 0 ? filialTemp.getNomeFilial() : filialTemp.getApelidoFilial());
			}
			
			txtNomeCliente.setText(cliente.getNomeCliente());
			txtCnpjCpfCliente.setText(cliente.getCnpjCpf());
			if (PedidoAplicatioin.getInstance().getPedidoAtual().getDescricaoBreve() != null && 
					PedidoAplicatioin.getInstance().getPedidoAtual().getDescricaoBreve().trim().length() > 0) {
				txtDescricaoBreve.setText(PedidoAplicatioin.getInstance().getPedidoAtual().getDescricaoBreve().trim());
				txtDescricaoBreve.setVisibility(View.VISIBLE);
			} else {
				txtDescricaoBreve.setVisibility(View.GONE);
			}
			
			// With server code 1200 and internal 7, the number shows 1200 and the internal row
			// shows 7. With server code 0 and internal 7, only 7 is shown, in the main number
			// field.
			layoutNroPedidoInterno.setVisibility(View.INVISIBLE);
			if (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() > 0){
				txtNroPedido.setText(String.valueOf(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido()));
				
				if (PedidoAplicatioin.getInstance().getPedidoAtual().
						getCodigoPedidoInterno() > 0 ){
					layoutNroPedidoInterno.setVisibility(View.VISIBLE);
					txtNroPedidoInterno.setText(String.valueOf(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno()));
				}
				
			} else {
				txtNroPedido.setText(String.valueOf(PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno()));
			}
			
			// Each adapter is built from a list held by PedidoAplicatioin. setSelection(-1) leaves
			// nothing selected, so salvarRegistro asks the user to pick one.
			ArrayAdapter<TabelaPreco> adapterTabelaPreco = new ArrayAdapter<TabelaPreco>(getActivity(), 
					android.R.layout.simple_spinner_item,  PedidoAplicatioin.getInstance().listaTabelaPreco);
			adapterTabelaPreco.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spnTabelaPreco.setAdapter(adapterTabelaPreco);
			if (tabelaPreco != null) {
				spnTabelaPreco.setSelection(getIndex(spnTabelaPreco, tabelaPreco), true);
			} else {
				spnTabelaPreco.setSelection(-1);
			}
			
			ArrayAdapter<Transportadora> adapterTransportadora = new ArrayAdapter<Transportadora>(getActivity(), 
					android.R.layout.simple_spinner_item,  PedidoAplicatioin.getInstance().listaTransportadora);
			adapterTransportadora.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spnTransportadora.setAdapter(adapterTransportadora);
			if (transportadora != null) {
				spnTransportadora.setSelection(getIndex(spnTransportadora, transportadora), true);
			} else {
				spnTransportadora.setSelection(-1);
			}
			
			ArrayAdapter<CondPagto> adapterCondPagto = new ArrayAdapter<CondPagto>(getActivity(), 
					android.R.layout.simple_spinner_item,  PedidoAplicatioin.getInstance().listaCondPagto);
			adapterCondPagto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spnCondPagto.setAdapter(adapterCondPagto);
			if (condPagto != null){
				spnCondPagto.setSelection(getIndex(spnCondPagto, condPagto), true);
			} else {
				spnCondPagto.setSelection(-1); 
			}
			
			ArrayAdapter<Cobranca> adapterCobranca = new ArrayAdapter<Cobranca>(getActivity(), 
					android.R.layout.simple_spinner_item,  PedidoAplicatioin.getInstance().listaCobranca);
			adapterCobranca.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spnCobranca.setAdapter(adapterCobranca);
			if (cobranca != null) {
				spnCobranca.setSelection(getIndex(spnCobranca, cobranca), true);
			} else {
				spnCobranca.setSelection(-1);
			}
			
			// A null or zero total collapses the total row instead of showing 0.
			if ((PedidoAplicatioin.getInstance().getPedidoAtual().getValorPedido() != null) &&
					(PedidoAplicatioin.getInstance().getPedidoAtual().getValorPedido() > 0)){
				txtValorTotal.setText(Util.formatDecimal(PedidoAplicatioin.getInstance().getPedidoAtual().getValorPedido()));
			} else {
				layoutValorTotal.getLayoutParams().height = 0;
			}

			// An order with a server code is read-only. Save and delete are hidden, their row is
			// collapsed, and the date buttons and spinners stop responding to clicks.
			if (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() > 0 ){
				//desvisibiliza os botoes de salvar e excluir
				btnSalvar.setVisibility(View.GONE);
				btnExcluir.setVisibility(View.GONE);
				layoutSalvarExcluir.getLayoutParams().height = 0;
				btnDataEmissao.setClickable(false);
				btnDataEntrega.setClickable(false);
				spnCondPagto.setClickable(false);
				spnTransportadora.setClickable(false);
				spnTabelaPreco.setClickable(false);
				spnCobranca.setClickable(false);
			}
			
			// Read-only orders always show the read-only text in blue. Other orders show the
			// transmission status from PedidoController, red for flags "N" and "E", and blue
			// otherwise or when the order is not yet saved locally.
			if (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedido() > 0 ){
				//pedido ja possui codigo, status SOMENTE LEITURA
				if (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno() > 0 ){
					txtStatusPedido.setText(R.string.texto_status_pedido_somente_leitura);
					txtStatusPedido.setTextColor(Color.BLUE);
				} else {
					txtStatusPedido.setText(R.string.texto_status_pedido_somente_leitura);
					txtStatusPedido.setTextColor(Color.BLUE);
				}
			} else {
				//se o codigo nao estiver setado apresenta o status de transmissao
				txtStatusPedido.setText(PedidoController.getInstance(getActivity()).descricaoStatusTransmissao(PedidoAplicatioin.getInstance().getPedidoAtual()));
				
				if (PedidoAplicatioin.getInstance().getPedidoAtual().getCodigoPedidoInterno() == 0){
					txtStatusPedido.setTextColor(Color.BLUE);
				} else {
					if (PedidoAplicatioin.getInstance().getPedidoAtual().getFlagTransmitido().trim().equals("N")){
						txtStatusPedido.setTextColor(Color.RED);
					} else if (PedidoAplicatioin.getInstance().getPedidoAtual().getFlagTransmitido().trim().equals("E")){
						txtStatusPedido.setTextColor(Color.RED);
					} else {
						txtStatusPedido.setTextColor(Color.BLUE);
					}
				}
			}
			//obtem data de emissao do pedido
			calDataEmissao.setTime(PedidoAplicatioin.getInstance().getPedidoAtual().getDataEmissao());
			//obtem data de entrega do pedido
			calDataVencimento.setTime(PedidoAplicatioin.getInstance().getPedidoAtual().getDataEntrega());
			
			// Both buttons are labelled with the converted dates before updateDisplay is called
			// for each.
			btnDataEmissao.setText(Util.converteData(calDataEmissao.getTime()));
			btnDataEntrega.setText(Util.converteData(calDataVencimento.getTime()));
			
			((PrincipalActivity) getActivity()).updateDisplay(btnDataEmissao, calDataEmissao);
			((PrincipalActivity) getActivity()).updateDisplay(btnDataEntrega, calDataVencimento);
			
			// Dismissed last, after every field is filled.
			dialog.dismiss();
			
		}
	}
}

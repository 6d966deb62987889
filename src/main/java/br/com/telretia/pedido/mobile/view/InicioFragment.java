/*
 * Fills the start screen with counts of transmitted and untransmitted orders, a footer text, the
 * database generation date and up to two dashboard charts. Each onResume sets the title and runs a
 * new CarregarFormulario task. Its doInBackground queries the controllers and builds chart
 * fragments into task fields, and its onPostExecute copies those fields to the TextViews and
 * commits child fragment transactions into the two chart frames. Nothing is queried unless the
 * application reports a usable database and a current filial; otherwise only a no-database footer
 * is shown.
 */
package br.com.telretia.pedido.mobile.view;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.controller.GraficoDashboardController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.domain.GraficoDashboard;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.view.grafic.GraficoBarraAntigo;

import java.util.List;
import java.util.logging.Level;

public class InicioFragment extends Fragment {

	private static final String TAG = "InicioFragment";

	private TextView txtQtdadePedNaoTransmitidos, txtQtdadePedTransmitidos,
			txtTextoRodape, txtDataGeracaoBase;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.inicio_fragment,
				container, false);
		txtQtdadePedNaoTransmitidos = (TextView) fragmentView
				.findViewById(R.id.txtQtdadePedNaoTransmitidos);
		txtQtdadePedTransmitidos = (TextView) fragmentView
				.findViewById(R.id.txtQtdadePedTransmitidos);
		txtTextoRodape = (TextView) fragmentView
				.findViewById(R.id.inicio_frag_txtTextoRodape);
		txtDataGeracaoBase = (TextView) fragmentView
				.findViewById(R.id.inicio_frag_txtDataGeracaoBase);

		return fragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set through the activity reference held by the application singleton, not
		// through getActivity().
		PedidoAplicatioin.getInstance().principalActivity
				.trocaTituloFragment(R.string.titulo_janela_inicio);
		carregarDados();
	}

	private void carregarDados() {
		CarregarFormulario carregar = new CarregarFormulario();
		carregar.execute("Aguarde");
	}

	/**
	 * A new instance is made for each load, so its fields start empty on every resume; they carry
	 * results from the background thread to onPostExecute.
	 */
	private class CarregarFormulario extends AsyncTask<String, String, String> {
		private int qtdadePedTransmitidos;
		private int qtdadePedNaoTransmitidos;
		private String textoRodape = "";
		private String textoDataGeracaoBase = "";
		/**
		 * Chart 1's frame gets fragment1 when type 1 has data, or logoFragment when the type 1
		 * list is null or empty. The frame is left untouched when loading type 1 threw, because
		 * both then stay null.
		 */
		private GraficoBarraAntigo fragment1;
		private GraficoBarraAntigo fragment2 = null;
		private LogoFragment logoFragment = null;

		private List<GraficoDashboard> dadosGraf1;
		private List<GraficoDashboard> dadosGraf2;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Counts start at zero, so the screen shows 0 when there is no database or a count
			// query fails before assigning.
			this.qtdadePedNaoTransmitidos = 0;
			this.qtdadePedTransmitidos = 0;
			if (PedidoAplicatioin.getInstance().getBaseDadosOK()
					&& PedidoAplicatioin.getInstance().getFilialAtual() != null) {
				try {
					qtdadePedNaoTransmitidos = PedidoController.getInstance(
							getActivity()).contaPedidosNaoTrasmitidos();
					qtdadePedTransmitidos = PedidoController.getInstance(
							getActivity()).contaPedidosTrasmitidos();
				}catch (Exception e) {
					Log.e(TAG,"Falha ao carregar dados:"+e.getMessage() ,e);
					GeradorLog.getInstance().log(Level.WARNING,TAG+":Falha ao carregar dados:"+e.getMessage());
				}

				textoRodape = ConfiguracaoController.getInstance(getActivity())
						.obterValorParametro("TEXTO_RODAPE_TELA_INICIAL");

				String dataGeracao = ConfiguracaoController.getInstance(
						getActivity()).obterValorParametro(
						"DATA_GERACAO_BASE_DADOS");
				// A blank generation date leaves textoDataGeracaoBase empty, and onPostExecute
				// uses that same text to decide whether to resize the date view.
				if (dataGeracao.trim().length() > 0) {
					textoDataGeracaoBase = getString(
							R.string.texto_base_dados_gerada_em, dataGeracao);
				}
				

				try {

					// Each chart loads in its own try, so a RuntimeException in chart 1 does not
					// stop chart 2; the outer catch only handles what these inner catches let
					// through.
					try {
						dadosGraf1 = GraficoDashboardController.getInstance(
								getActivity()).listaPorTipo("1");
						if (dadosGraf1 != null && dadosGraf1.size() > 0) {
							fragment1 = new GraficoBarraAntigo();
							fragment1
									.setTitulo(ConfiguracaoController.getInstance(
											getActivity()).obterValorParametro(
											"TEXTO_TITULO_GRAFICO_DASHBOARD_1"));
							// Each record appends its descricao to eixoX and its valor to eixoY,
							// so the two axis lists stay index-aligned in the order of the
							// returned list.
							for (GraficoDashboard grafico : dadosGraf1) {
								fragment1.eixoX.add(grafico.getDescricao());
								fragment1.eixoY.add(grafico.getValor());
							}
						}else{
							logoFragment = new LogoFragment();
						}
					} catch (RuntimeException e) {
						fragment1 = null;
						Log.e(TAG,"Falha ao carregar gráfico 1:"+e.getMessage() ,e);
						GeradorLog.getInstance().log(Level.WARNING,TAG+":Falha ao carregar gráfico 1:"+e.getMessage());
					}
					try {
						dadosGraf2 = GraficoDashboardController.getInstance(getActivity()).listaPorTipo("2");
						// Unlike chart 1, empty type 2 data gets no placeholder, and
						// frame_grafico2 is left as it is.
						if (dadosGraf2 != null && dadosGraf2.size() > 0) {
							fragment2 = new GraficoBarraAntigo();
							fragment2
									.setTitulo(ConfiguracaoController.getInstance(
											getActivity()).obterValorParametro(
											"TEXTO_TITULO_GRAFICO_DASHBOARD_2"));
							for (GraficoDashboard grafico : dadosGraf2) {
								fragment2.eixoX.add(grafico.getDescricao());
								fragment2.eixoY.add(grafico.getValor());
							}
						}
					} catch (RuntimeException e) {
						fragment2 = null;
						Log.e(TAG,"Falha ao carregar gráfico 2:"+e.getMessage() ,e);
						GeradorLog.getInstance().log(Level.WARNING,TAG+":Falha ao carregar gráfico 2:"+e.getMessage());
					}
				
				} catch (Exception e) {
					Log.e(TAG,"Falha ao carregar gráficos:"+e.getMessage() ,e);
					GeradorLog.getInstance().log(Level.WARNING,TAG+":Falha ao carregar gráficos(Exception):"+e.getMessage());
				}

			} else {
				// Without a usable database the counts stay 0, the date text stays empty and no
				// chart fragment is built.
				textoRodape = getString(R.string.texto_sem_base_de_dados);
			}

			return "OK";
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		protected void onPostExecute(String retorno) {
			txtQtdadePedNaoTransmitidos.setText(String
					.valueOf(qtdadePedNaoTransmitidos));
			txtQtdadePedTransmitidos.setText(String
					.valueOf(qtdadePedTransmitidos));
			txtTextoRodape.setText(textoRodape);
			txtDataGeracaoBase.setText(textoDataGeracaoBase);

			// The height is set to WRAP_CONTENT only when there is a date; otherwise the layout
			// height from the XML is kept.
			if (textoDataGeracaoBase.trim().length() > 0) {
				txtDataGeracaoBase.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			try {
				FragmentTransaction ft;
				if (fragment1 != null) {
					// Each frame gets its own transaction on the child fragment manager, so the
					// charts are nested inside this fragment, and replace removes whatever an
					// earlier load put in that frame.
					ft = getChildFragmentManager().beginTransaction();
					ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
					ft.replace(R.id.frame_grafico1, fragment1);
					ft.commit();
				}else if (logoFragment != null) {
					ft = getChildFragmentManager().beginTransaction();
					ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
					ft.replace(R.id.frame_grafico1, logoFragment);
					ft.commit();
				}
				if (fragment2 != null) {
					ft = getChildFragmentManager().beginTransaction();
					ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
					ft.replace(R.id.frame_grafico2, fragment2);
					ft.commit();
				}

			} catch (RuntimeException e) {
				// Failures while committing are only written to Logcat, not to GeradorLog as the
				// background failures are.
				Log.e(TAG,"Falha carregar graficos na janela(RuntimeException):"+e.getMessage() ,e);
			} catch (Exception e) {
				Log.e(TAG,"Falha carregar graficos na janela(Exception):"+e.getMessage() ,e);
			}
		}
	}

}

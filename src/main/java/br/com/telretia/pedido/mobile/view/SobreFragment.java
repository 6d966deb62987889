/*
 * Shows an about screen with the app version, the dates of the main and catalog databases, counts
 * of records not yet transmitted and a notice when a custom file server is set, plus actions to
 * send the log file, check the store version and open a remote-support app's store page.
 * onCreateView only inflates the layout and caches its views, and onActivityCreated later fills
 * those cached views and attaches the click listeners. Each onResume resets the window title and
 * starts CarregarAgendamentos. That task decides on the UI thread whether monitoring data applies,
 * builds a ListaAgendamentoFragment in the background and places it in a child frame. The store
 * check runs in VerificaVersaoGooglePlay, which reads the public listing page and reports the
 * result through dialogs owned by the main activity.
 */
package br.com.telretia.pedido.mobile.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.controller.CaracteristicaValorClienteController;
import br.com.telretia.pedido.mobile.controller.CatalogoController;
import br.com.telretia.pedido.mobile.controller.ConfiguracaoController;
import br.com.telretia.pedido.mobile.controller.PedidoController;
import br.com.telretia.pedido.mobile.controller.VisitaController;
import br.com.telretia.pedido.mobile.service.EnviaLocalizacaoService;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.MemoryStatus;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.io.IOException;
import java.util.logging.Level;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * The view fields are bound once in onCreateView and read afterwards by onActivityCreated and the
 * listeners, so each id looked up must exist in sobre_fragment.
 */
public class SobreFragment extends Fragment {

    /**
     * Used as the Logcat tag and as the prefix of GeradorLog messages written by
     * CarregarAgendamentos.
     */
    private static final String TAG = "SobreFragment";
    private ImageButton imgBtnEnviarLog;

    private TextView txtversao_app;
    private TextView txtsite_principal;
    /**
     * The three pending counters are always made visible when the main database is OK, and they
     * turn red only for a count above zero.
     */
    private TextView txtPedidosPendentes,txtVisitasPendentes;
    private TextView txtDataGeracaoBase;
    private TextView txtCaracteristicaPendentes;
    private TextView txtDataValidadeBase;
    private TextView txtDataUltimaAtualizacaoBase;
    private TextView txtDataGeracaoBaseCatalogo;
    private TextView txtDataUltimaAtualizacaoBaseCatalogo;
    /**
     * Becomes visible only when the catalog feature is on and the catalog is not up to date;
     * otherwise it keeps its layout visibility.
     */
    private TextView txtAtualizarCatalogo;
    /**
     * Shown only when the configured server differs from the default one.
     */
    private TextView txtInforURLArquivo;

    /**
     * Inflates with attachToRoot false because the fragment manager attaches the returned view to
     * container itself; no data is loaded here.
     */
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.sobre_fragment, container, false);

        txtsite_principal = (TextView)rootView.findViewById(R.id.sobrefragment_txtsite);
        txtversao_app = (TextView)rootView.findViewById(R.id.sobrefragment_txtversaoapp);
        txtDataGeracaoBase = (TextView)rootView.findViewById(R.id.sobrefragment_txtDataGeracaoBase);
        txtDataUltimaAtualizacaoBase = (TextView)rootView.findViewById(R.id.sobrefragment_txtDataUltimaAtualizacaoBase);
        txtDataValidadeBase = (TextView)rootView.findViewById(R.id.sobrefragment_txtDataValidadeBase);
        txtPedidosPendentes = (TextView)rootView.findViewById(R.id.sobrefragment_txtPedidosPendentes);
        txtVisitasPendentes = (TextView)rootView.findViewById(R.id.sobrefragment_txtVisitasPendentes);

        txtCaracteristicaPendentes = (TextView)rootView.findViewById(R.id.sobrefragment_txtCaracteristicaPendentes);
        imgBtnEnviarLog = (ImageButton)rootView.findViewById(R.id.sobrefragment_imgBtnEnviarLog);

        txtDataGeracaoBaseCatalogo = (TextView)rootView.findViewById(R.id.sobrefragment_txtDataGeracaoBaseCatalogo);
        txtDataUltimaAtualizacaoBaseCatalogo = (TextView)rootView.findViewById(R.id.sobrefragment_txtDataUltimaAtualizacaoBaseCatalogo);
        txtAtualizarCatalogo = (TextView)rootView.findViewById(R.id.sobrefragment_txtAtualizarCatalogo);
        txtInforURLArquivo = (TextView)rootView.findViewById(R.id.sobrefragment_txtInforURLArquivo);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the version-check and support
        // items do not appear.
        this.setHasOptionsMenu(true);
        String versao_str = Util.obterVesaoAPP(getActivity());
        txtversao_app.setText(getString(R.string.msg_versao_app,versao_str ));

        // Collapses the generation-date line to zero height; it gets WRAP_CONTENT back only when
        // the database is OK and the parameter is non-blank, so a missing date leaves no empty
        // gap.
        txtDataGeracaoBase.getLayoutParams().height = 0;
        // Everything that reads the main database sits behind getBaseDadosOK; when it is false,
        // the site, validity and counter views keep their layout state.
        if (PedidoAplicatioin.getInstance().getBaseDadosOK()) {
            String data = ConfiguracaoController.getInstance(getActivity()).obterValorParametro("DATA_GERACAO_BASE_DADOS");
            // Values made only of spaces count as empty here and are skipped.
            if (data.trim().length() > 0) {
                txtDataGeracaoBase.setText(getString(R.string.texto_base_dados_gerada_em, data));
                txtDataGeracaoBase.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            data = ConfiguracaoController.getInstance(getActivity()).obterValorParametro("SITE_DESENVOLVEDOR");
            if (data.trim().length() > 0) {
                txtsite_principal.setText(data);
            }

            data = ConfiguracaoController.getInstance(getActivity()).obterValorParametro("BASE_DADOS_VALIDADE");
            if (!data.isEmpty()) {
                txtDataValidadeBase.setText(getString(R.string.texto_validade_base_dados, data));
                txtDataValidadeBase.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // With a count of 0 the line shows in the layout's color; with a count of 3 the same
            // text shows in red to flag orders still to send.
            int qtdade = PedidoController.getInstance(getActivity()).contaPedidosNaoTrasmitidos();
            txtPedidosPendentes.setText(getResources().getString(R.string.texto_qtdade_pedido_pendente, qtdade));
            txtPedidosPendentes.setVisibility(View.VISIBLE);
            if (qtdade > 0)
                txtPedidosPendentes.setTextColor(getResources().getColor(R.color.RED));

            qtdade = VisitaController.getInstance(getActivity()).contaVisitasNaoTrasmitidas();
            txtVisitasPendentes.setText(getResources().getString(R.string.texto_qtdade_visita_pendente, qtdade));
            txtVisitasPendentes.setVisibility(View.VISIBLE);
            if (qtdade > 0)
                txtVisitasPendentes.setTextColor(getResources().getColor(R.color.RED));


            qtdade = CaracteristicaValorClienteController.getInstance(getActivity()).contaNaoTrasmitidas();
            txtCaracteristicaPendentes.setText(getResources().getString(R.string.texto_qtdade_caracteristica_pendente, qtdade));
            txtCaracteristicaPendentes.setVisibility(View.VISIBLE);
            if (qtdade > 0)
                txtCaracteristicaPendentes.setTextColor(getResources().getColor(R.color.RED));

        }

        // Catalog dates need both a loaded catalog database and the feature switched on; the
        // last-update line appears only if the preference holds a non-empty date.
        if (PedidoAplicatioin.getInstance().getBaseDadosCatalogoOK() && PedidoAplicatioin.getInstance().isUsaBaseDadosCatalogo()) {
            txtDataGeracaoBaseCatalogo.setVisibility(View.VISIBLE);
            txtDataGeracaoBaseCatalogo.setText(getString(R.string.texto_base_dados_catalogo_gerada_em,CatalogoController.getInstance(getActivity()).obterValorParametro("DATA_BASE_CATALOGO")));
            String data_atualizacao = Preferencias.getInstance(getActivity()).getValorString(Preferencias.KEY_DATA_ULTIMA_ATUALIZACAO_BASE_CATALOGO,"");
            if (!data_atualizacao.isEmpty()) {
                txtDataUltimaAtualizacaoBaseCatalogo.setVisibility(View.VISIBLE);
                txtDataUltimaAtualizacaoBaseCatalogo.setText(getString(R.string.texto_base_dados_catalogo_atualizada_em, data_atualizacao));
            }
        }

        // Independent of getBaseDadosCatalogoOK: the update hint shows whenever the feature is on
        // and baseDadosCatalogoAtualizada returns false.
        if (PedidoAplicatioin.getInstance().isUsaBaseDadosCatalogo() && !CatalogoController.getInstance(getActivity()).baseDadosCatalogoAtualizada()) {
            txtAtualizarCatalogo.setVisibility(View.VISIBLE);
        }

        // Read from preferences even when the main database is not OK, falling back to "Sem valor"
        // when the key is unset.
        String data = Preferencias.getInstance(getActivity()).getValorString("default.geral.data_ultima_atualizacao_base","Sem valor");
        txtDataUltimaAtualizacaoBase.setText(getString(R.string.texto_base_dados_atualizada_em, data));
        txtsite_principal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtsite_principal.getText().toString().trim().length() == 0)
                    return;
                Uri uri = Uri.parse("http://" + txtsite_principal.getText());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Plain string comparison: any difference, including letter case, shows the small notice,
        // and setTextSize(10) is in scaled pixels.
        String current_server = Preferencias.getInstance(getActivity()).getEnderecoServidor();
        String default_server  = Preferencias.getInstance(getActivity()).getServidorPadrao();
        if (!current_server.equals(default_server)) {
            txtInforURLArquivo.setText("Url de arq. personalizada");
            txtInforURLArquivo.setVisibility(View.VISIBLE);
            txtInforURLArquivo.setTextSize(10);
        }

        // Connectivity is checked first; when offline, the handler only logs a warning and shows a
        // toast, and no service is started.
        imgBtnEnviarLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.IsConnected(getActivity())) {
                    GeradorLog.getInstance().log("Solicitou envio manual do arquivo de LOG.");
                    try {
                        // Storage sizes are logged before the upload request; a failure reading
                        // them is caught on its own so the request still goes ahead.
                        GeradorLog.getInstance().log(Level.CONFIG, "Informacoes:" +
                                "\nEspaco do SD:" + MemoryStatus.formatSize(MemoryStatus.getAvailableExternalMemorySize()) +
                                "\nTamanho do SD:" + MemoryStatus.formatSize(MemoryStatus.getTotalExternalMemorySize()) +
                                "\nEspaco disco interno: " + MemoryStatus.formatSize(MemoryStatus.getAvailableInternalMemorySize()));
                    } catch (Exception ex) {
                        GeradorLog.getInstance().log("Nao foi possivel obter dados de espaco em disco antes de enviar log:" + ex.getMessage());
                    }
                    try {
                        // The service learns what to send from the extra PARAMETRO_TIPO_ARQUIVO
                        // set to TIPO_ARQUIVO_LOG; the toast confirms only that the upload was
                        // scheduled, not that it was delivered.
                        Intent intent = new Intent(getActivity(), EnviaLocalizacaoService.class);
                        intent.putExtra("PARAMETRO_TIPO_ARQUIVO", "TIPO_ARQUIVO_LOG");
                        getActivity().startService(intent);
                        Toast.makeText(getActivity(), "Agendado envio do arquivo de log.\nAguarde...", Toast.LENGTH_SHORT).show();

                    } catch (RuntimeException ex) {
                        // startService can throw a RuntimeException, for example when the platform
                        // refuses to start a service; the handler then logs the failure and shows
                        // a failure toast.
                        GeradorLog.getInstance().log(Level.WARNING, "Falha ao tentar solicitar envio do arquivo de log:" + ex.getMessage());
                        Toast.makeText(getActivity(), "Falha ao tentar solicitar envio do arquivo de log.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    GeradorLog.getInstance().log("ATENCAO: Sem conexao com a internet ao tentar enviar o arq de log.");
                    Toast.makeText(getActivity(), "Sem conexão com a internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sobre_fragment, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }


    /**
     * Returns true for the two handled items so the event stops here; any other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_sobrefragment_versao_googleplay) {
            new VerificaVersaoGooglePlay().execute();
            return true;
        } else if (id == R.id.menu_sobrefragment_teamviwer) {
            iniciarTeamViewer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void iniciarTeamViewer() {
        try{
            // The market: scheme needs a store app to handle it; when none exists,
            // ActivityNotFoundException leads to the same listing opened as an https page.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.teamviewer.quicksupport.market")));
        }catch(ActivityNotFoundException e){
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market")));
        }
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground fetches the store
     * version, and onPostExecute dismisses the dialog and compares the store version with the
     * installed one.
     */
    private class VerificaVersaoGooglePlay extends AsyncTask<Void,Void,String> {
        ProgressDialog mProgressDialog;

        public VerificaVersaoGooglePlay() { }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("Verificando versão");
            mProgressDialog.setMessage("Aguarde...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setIcon(R.drawable.ic_shop_black_18dp);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Downloads the listing page with a 30000 ms timeout and takes the first div
                // marked itemprop=softwareVersion.
                Element versao = Jsoup.connect("https://play.google.com/store/apps/details?id=br.com.telretia.pedido.mobile&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first();
                // Page without the version element: treat as not verified
                if (versao == null) {
                    return "";
                }
                // ownText ignores text inside child elements, and trim strips surrounding
                // whitespace before the comparison.
                return versao
                        .ownText()
                        .trim();
            } catch (IOException e) {
                // Any IOException, a timeout included, becomes an empty string, the same result as
                // a page without the version element.
                e.printStackTrace();
                GeradorLog.getInstance().log(Level.WARNING, "Erro ao tentar Obter versão do APP no GooglePlay: " + e.getMessage());
                return "";
            }
        }

        @Override
        protected void onPostExecute(final String versao_google_play) {
            // Left (or turned) during the check: the dialog went with the old window, and
            // dismissing it there would throw.
            if (getActivity() == null)
                return;
            mProgressDialog.dismiss();
            // There are three outcomes: an empty store version means the check failed, equal
            // strings show both versions, and anything else offers an update. Equality is exact
            // after trim, so an installed "1.2" against a store "1.2.0" counts as outdated.
            String versao_instalada = Util.obterVesaoAPP(getActivity());
            if (versao_google_play.trim().length() == 0) {
                // All dialogs go through the main activity held by the application singleton
                // rather than through this fragment.
                PedidoAplicatioin.getInstance().principalActivity.showDialog(R.drawable.ic_shop_black_18dp,R.string.titulo_dialogo_informacao, "Não foi possível verificar a versão.\nVerifique se possui internet.");
            } else if (versao_instalada.trim().equals(versao_google_play.trim())) {
                PedidoAplicatioin.getInstance().principalActivity.showDialog(R.drawable.ic_shop_black_18dp,R.string.titulo_dialogo_informacao,"Versão no GooglePlay: " + versao_google_play + "\nVersão instalada: " + versao_instalada);
            } else {
                PedidoAplicatioin.getInstance().principalActivity.questionaDialog(
                        R.drawable.ic_shop_black_18dp,
                        "Versão desatualizada",
                        "A versão instalado " + versao_instalada + " é diferente da disponível no Google Play " + versao_google_play + ".\nDeseja atualizar?",
                        "Sim",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try{
                                    // Same fallback as iniciarTeamViewer, from the market: scheme
                                    // to the https listing, but for this app's own package.
                                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=br.com.telretia.pedido.mobile")));
                                }catch(ActivityNotFoundException e){
                                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=br.com.telretia.pedido.mobile")));
                                }
                            }
                        },
                        "Não",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing "Não" only closes the dialog and leaves the installed
                                // version as it is.
                                dialog.dismiss();
                            }
                        }
                );
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume so that coming back to this screen restores its title in the shared
        // main activity.
        PedidoAplicatioin.getInstance().principalActivity.trocaTituloFragment(R.string.titulo_janela_sobre);
        // Runs again on each resume, so the monitoring child fragment is rebuilt every time the
        // screen returns.
        new CarregarAgendamentos().execute("");
    }

    /**
     * Loads the scheduling list into the frame sobrefragment_frame_monitoramento only when
     * monitoring data applies.
     */
    private class CarregarAgendamentos extends AsyncTask<String,String,String> {
        private ListaAgendamentoFragment fragment = null;
        private boolean usaCoordenada = false;

        @Override
        protected void onPreExecute() {
            // Evaluated on the UI thread before the background step. All four must hold: the main
            // database is OK, a representative is loaded, parameter EXIBE_DADOS_MONIT_EM_SOBRE
            // (default "S") equals "S", and preference coordenadagps.usa (default "N") equals "S".
            // The && short-circuits, so the controllers are never queried when the database is not
            // OK.
            usaCoordenada = PedidoAplicatioin.getInstance().getBaseDadosOK() &&
                    PedidoAplicatioin.getInstance().getRepresentante() != null &&
                    ConfiguracaoController.getInstance(getActivity()).obterValorParametro("EXIBE_DADOS_MONIT_EM_SOBRE","S").equals("S") &&
                    Preferencias.getInstance(getActivity()).getValorString("coordenadagps.usa", "N").equals("S");
        }

        @Override
        protected String doInBackground(String... strings) {
            if (!usaCoordenada) {
                // This result lacks "OK", so onPostExecute adds nothing and the frame stays as
                // laid out.
                return "Não exibir dados";
            }

            try {
                try {
                    // If construction throws, the failure goes to both Logcat and GeradorLog and
                    // fragment stays null; "OK" is still returned, and the null check in
                    // onPostExecute blocks the commit.
                    fragment = new ListaAgendamentoFragment();
                } catch (RuntimeException ex) {
                    fragment = null;
                    Log.e(TAG,"Falha ao carregar gráfico 1:" + ex.getMessage(),ex);
                    GeradorLog.getInstance().log(Level.WARNING, TAG + ":Falha ao carregar gráfico 1:" + ex.getMessage());
                }
            } catch (Exception ex) {
                Log.e(TAG,"Falha ao carregar gráficos:" + ex.getMessage(),ex);
                GeradorLog.getInstance().log(Level.WARNING, TAG + ":Falha ao carregar gráficos(Exception):" + ex.getMessage());
            }
            return "OK";
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String resul) {
            // Both conditions are needed: "OK" shows the task ran with monitoring enabled, and a
            // non-null fragment shows construction succeeded.
            if (resul.contains("OK") && fragment != null) {
                try {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                    // replace swaps out whatever child fragment already occupies the frame, so
                    // repeated resumes do not stack copies; commit applies the change later rather
                    // than at once.
                    transaction.replace(R.id.sobrefragment_frame_monitoramento, fragment);
                    transaction.commit();
                } catch (RuntimeException e) {
                    Log.e(TAG,"Falha carregar agendamentos(RuntimeException):"+e.getMessage(),e);
                } catch (Exception ex) {
                    Log.e(TAG,"Falha carregar agendamentos(Exception):"+ex.getMessage(),ex);
                }
            }
        }


    }

}

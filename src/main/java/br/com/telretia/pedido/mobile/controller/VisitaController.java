/*
 * Manages Visita records: it builds new visits stamped with the current time, representative and
 * GPS position, and validates and saves them through VisitaDAO while assigning a table-wide id and
 * a per-representative visit code. It also lists and counts visits by their realization and
 * transmission flags. To transmit, it marks a visit with flgtra "T" through gravarVisita and then
 * asks the application to send pending files. The ITransmissaoController methods write a visit to
 * a text file in the temp folder and afterwards update its flgtra column. Visit codes are tracked
 * in Preferencias and seeded from the table's highest code.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.Cliente;
import br.com.telretia.pedido.mobile.domain.Visita;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;
import br.com.telretia.pedido.mobile.persistence.OrdenacaoConsulta;
import br.com.telretia.pedido.mobile.persistence.ParametroConsulta;
import br.com.telretia.pedido.mobile.persistence.VisitaDAO;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public class VisitaController extends BaseController implements ITransmissaoController<Visita> {

    private static final String TAG = VisitaController.class.getName();

    /**
     * Single shared instance created on the first getInstance call; the Context given on later
     * calls is ignored.
     */
    private static VisitaController controller;

    private Context context;

    public static VisitaController getInstance(Context context) {
        if (controller == null) {
            controller = new VisitaController(context);
        }

        return controller;
    }

    private VisitaController(Context context) {
        this.context = context;
    }

    public Visita buscaPorId(int id) {
        return VisitaDAO.getInstance(this.context).findByPK(id);
    }

    /**
     * Matches on representative code and scheduled date together and returns the visit that
     * queryForEq finds for both columns.
     */
    public Visita buscaPorPk(int codigoRepresentante, Date dataHoraAgendada)
    {
        String[] colunas = new String[]{"codrep", "datvis"};
        Object[] valores = new Object[]{codigoRepresentante, dataHoraAgendada};
        return   VisitaDAO.getInstance(this.context).queryForEq(colunas,valores);
    }

    /**
     * The two checkboxes pick the query. Both set returns every visit. Only not-realized returns
     * flgrea other than S, ordered ascending by date and start hour. Only realized returns flgrea
     * equal to S, ordered descending. Neither set returns an empty list without querying.
     */
    public List<Visita> listaPorFiltro(boolean checkNaoRealizadas, boolean checkRealizadas) {
        if (checkNaoRealizadas && checkRealizadas) {
            return VisitaDAO.getInstance(this.context).findAll();
        }

        if (checkNaoRealizadas && !checkRealizadas) {
            List<OrdenacaoConsulta> ordenacaoConsuta = new ArrayList<>();

            ordenacaoConsuta.add(new OrdenacaoConsulta("datvis"));
            ordenacaoConsuta.add(new OrdenacaoConsulta("horini"));

            return VisitaDAO.getInstance(this.context).queryListForParametro(new ParametroConsulta(ParametroConsulta.TipoParametro.DIFERENTE, "flgrea", new Object[]{"S"}), ordenacaoConsuta);
        }

        if (!checkNaoRealizadas && checkRealizadas) {
            List<OrdenacaoConsulta> ordenacaoConsuta = new ArrayList<>();

            ordenacaoConsuta.add(new OrdenacaoConsulta("datvis", Boolean.FALSE));
            ordenacaoConsuta.add(new OrdenacaoConsulta("horini", Boolean.FALSE));

            return VisitaDAO.getInstance(this.context).queryListForParametro(new ParametroConsulta(ParametroConsulta.TipoParametro.IGUAL, "flgrea", new Object[]{"S"}), ordenacaoConsuta);
        }

        return new ArrayList<>();
    }

    /**
     * Works like the two-flag version but can add a codcli filter. With both checkboxes set and a
     * client given, or with neither set, only the client filter applies. With neither set and no
     * client, the query runs with an empty parameter list.
     */
    public List<Visita> listaPorFiltro(boolean checkNaoRealizadas, boolean checkRealizadas, Cliente cliente) {
        if (checkNaoRealizadas && checkRealizadas && cliente == null) {
            return VisitaDAO.getInstance(this.context).findAll();
        }

        List<ParametroConsulta> parametros = new ArrayList<>();
        List<OrdenacaoConsulta> ordenacaoConsuta = new ArrayList<>();

        if (checkNaoRealizadas && !checkRealizadas) {
            parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.DIFERENTE, "flgrea", new Object[]{"S"}, ParametroConsulta.TipoClausula.AND));
            ordenacaoConsuta.add(new OrdenacaoConsulta("datvis"));
            ordenacaoConsuta.add(new OrdenacaoConsulta("horini"));
        } else if (!checkNaoRealizadas && checkRealizadas) {
            ordenacaoConsuta.add(new OrdenacaoConsulta("datvis", Boolean.FALSE));
            ordenacaoConsuta.add(new OrdenacaoConsulta("horini", Boolean.FALSE));
            parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.IGUAL, "flgrea", new Object[]{"S"}, ParametroConsulta.TipoClausula.AND));
        }
        if (cliente != null) {
            parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.IGUAL, "codcli", new Object[]{cliente.getCodigoCliente()}));
        }

        return VisitaDAO.getInstance(this.context).queryListForParametro(parametros, ordenacaoConsuta, -1);
    }

    /**
     * Builds a visit without saving it. The id and code are not set here; gravarVisita assigns
     * them when they are zero. The schedule starts now and ends one hour later. GPS coordinates
     * are filled in only when a position is available.
     */
    public Visita novaVisita(int codigoCliente) {
        Visita visita = new Visita();
        Date horaAgora = Util.converteDataHora(Util.obterDataHoraAtual());

        if (PedidoAplicatioin.getInstance().getRepresentante() != null) {
            visita.setCodigoRepresentante(PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante());
        }
        visita.setDataAgendamentoVisita(horaAgora);
        visita.setHoraInicial(horaAgora);

        // The clone keeps the end time from sharing the start Date. For example, a start of 14:30
        // gives an end of 15:30, and because Date normalizes hours, a start after 23:00 rolls into
        // the next day.
        Date horaFinal = (Date) horaAgora.clone();
        horaFinal.setHours(horaFinal.getHours() + 1);
        visita.setHoraFinal(horaFinal);
        visita.setCodigoCliente(codigoCliente);
        visita.setDataRealizacaoVisita(null);
        visita.setTipoVisita("APP");
        visita.setStatusTransmissao("N");
        visita.setStatusVisitaRealizada("N");
        Object[] posicaoGps = Util.getPosicaoGPS(this.context);
        if (posicaoGps!=null)
        {
            visita.setLatitude((Double)posicaoGps[0]);
            visita.setLongitude((Double)posicaoGps[1]);
        }

        return visita;
    }

    /**
     * Reads the last code stored in Preferencias for this representative and falls back to the
     * table's highest codvis when that is zero. It then adds one and stores the result, so the
     * next call continues from it. For example, stored 0 with MAX(codvis) 41 gives 42, and the
     * next call gives 43. Any RuntimeException yields 0, which gravarVisita rejects.
     */
    private int proximoCodigoVisitaInterno(int codigoRepresentante) {
        try {
            int codigoVisita = Preferencias.getInstance(this.context).getProximoCodigoVisita(codigoRepresentante);
            if (codigoVisita == 0) {
                codigoVisita = ultimoCodigoVisita(codigoRepresentante);
            }

            codigoVisita+=1;

            Preferencias.getInstance(this.context).setProximoCodigoVisita(codigoRepresentante, codigoVisita);

            return codigoVisita;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /**
     * COALESCE makes the query return 0 for a representative with no visits, and a null or blank
     * result is also mapped to 0.
     */
    private int ultimoCodigoVisita(int codigoRepresentante) {
        String[] colunasWhere = {"codrep"};
        Object[] valoresWhere = {codigoRepresentante};
        Object obj = VisitaDAO.getInstance(this.context).buscaValor("COALESCE(MAX(codvis), 0)", colunasWhere, valoresWhere);

        if ((obj == null) || (obj.toString().trim().length() == 0)) return 0;
        return Integer.parseInt(obj.toString());
    }

    /**
     * A status ending in S reads as Realizada. Otherwise, a visit whose code is still 0 reads as
     * Nova and any other visit reads as Pendente.
     */
    public static String descricaoStatusVisita(Visita visita) {
        String ret;

        if (visita.getStatusVisitaRealizada().endsWith("S")) {
            ret = "Realizada";
        } else {
            if (visita.getCodigoVisita()==0){
                ret= "Nova";
            }else{
                ret= "Pendente";
            }

        }

        return ret;
    }

    @Override
    public String descricaoStatusTransmissao(Visita visita) {
        String ret;

        if ((visita.getStatusTransmissao().equals("S")) || (visita.getStatusTransmissao().equals("P"))) {
            ret = "Transmitida";
        } else
        if (visita.getStatusTransmissao().equals("T")) {
            ret = "Enviando...";
        } else
        if (visita.getStatusTransmissao().equals("E")) {
            ret = "Erro transmitir";
        } else {
            ret = "Não transmitido";
        }
        return ret;
    }

    //Metodo gravar visita
    public Visita gravarVisita(Visita visita) throws ValidacaoException {

        // Validation runs before any id or code is consumed. getDescricaoVisita must be non-null
        // when the status is S, because it is trimmed here.
        if (visita.getCodigoCliente() == 0) {
            throw new ValidacaoException("Não foi possível identificar o cliente da Visita.");
        }

        if (visita.getStatusVisitaRealizada().equals("S") && visita.getDescricaoVisita().trim().isEmpty()) {
            throw new ValidacaoException("Não é possível gravar a visita como realizada sem descrição.");
        }

        // A new visit gets the current MAX(id) plus one across the whole table, since no where
        // columns are passed; for example, 17 becomes 18.
        if (visita.getId() == 0) {
            Object obj = VisitaDAO.getInstance(this.context).buscaValor("COALESCE(MAX(id), 0)", new String[0], new Object[0]);
            if (obj == null) {
                throw new ValidacaoException("Não foi possível gerar o próximo nro de identificador interno(id). Tente novamente.");
            }
            visita.setId(Long.valueOf(obj.toString()) + 1);
        }

        // The visit code is numbered per representative, separately from the table-wide id.
        if (visita.getCodigoVisita() == 0) {
            visita.setCodigoVisita(controller.proximoCodigoVisitaInterno(visita.getCodigoRepresentante()));

            if (visita.getCodigoVisita() <= 0) {
                throw new ValidacaoException("Não foi possível gerar o próximo nro para visita. Tente novamente.");
            }

        }

        // Only a realized visit keeps its realization date; any other visit has the date cleared
        // before saving.
        if (!visita.getStatusVisitaRealizada().equals("S")) {
            visita.setDataRealizacaoVisita(null);
        }

        // After a successful createOrUpdate, the object is reloaded from the database; otherwise
        // the visit is returned as it was passed in.
        if (VisitaDAO.getInstance(this.context).createOrUpdate(visita)) {
            VisitaDAO.getInstance(this.context).recarregarObjeto(visita);
        }

        return visita;
    }

    /**
     * Returns the first nonzero count. First it counts received SII visits that are realized and
     * whose flgtra is not S, P or empty. Only when there are none does it count APP visits of the
     * current representative whose flgtra is not S or empty. It returns 0 when no representative
     * is set.
     */
    public int contaVisitasNaoTrasmitidas() {
        if (PedidoAplicatioin.getInstance().getRepresentante() == null) {
            return 0;
        }

        int codigoRepresentante = PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante();
        List<ParametroConsulta> parametros = new ArrayList<>();
        // Contando visitas recebidas que não foram marcadas como transmiditas.
        parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.IGUAL, "tipvis", new Object[]{"SII"}, ParametroConsulta.TipoClausula.AND));
        parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.IGUAL, "flgrea", new Object[]{"S"}, ParametroConsulta.TipoClausula.AND));
        parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.NOTIN, "flgtra", new Object[]{"S", "P", ""}));
        int conta = VisitaDAO.getInstance(this.context).contaRegistrosForParametro(parametros);
        if (conta > 0) {
            return conta;
        } else {
            // Contando visitas gravadas no app
            parametros.clear();
            parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.IGUAL, "tipvis", new Object[]{"APP"}, ParametroConsulta.TipoClausula.AND));
            parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.IGUAL, "codrep", new Object[]{codigoRepresentante}, ParametroConsulta.TipoClausula.AND));
            parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.NOTIN, "flgtra", new Object[]{"S", ""}));
            return VisitaDAO.getInstance(this.context).contaRegistrosForParametro(parametros);
        }
    }

    /**
     * Lists visits flagged E or T for any representative, that is, visits whose sending failed or
     * is still marked in progress. getRepresentante must return a non-null value here, because its
     * code is read first.
     */
    @Override
    public List<Visita> listaNaoTransmitidos() {
        PedidoAplicatioin.getInstance().getRepresentante().getCodigoRepresentante();
        List<ParametroConsulta> parametros = new ArrayList<>();
        parametros.add(new ParametroConsulta(ParametroConsulta.TipoParametro.IN, "flgtra", new Object[]{"E", "T"}));
        return VisitaDAO.getInstance(this.context).queryListForParametro(parametros, null);
    }

    /**
     * For example, code 42 for representative 7 gives visita_42_7.txt.
     */
    @Override
    public String nomeArquivoTXT(Visita visita) {
        return "visita" + "_" + visita.getCodigoVisita() + "_" + visita.getCodigoRepresentante() + ".txt";
    }

    @Override
    public String localExportarObject(Visita visita) {
        return PedidoAplicatioin.getInstance().getLocalPastaTemp() + File.separator + nomeArquivoTXT(visita);
    }

    /**
     * Deletes any existing file at the path, then writes the visit's toTXT line. A second line
     * follows with Util.INDICE_REGISTRO_TOTALIZADOR_GERAL, the app version and the Android id,
     * separated by pipes. The path is returned even when writing fails; the failure is only
     * logged.
     */
    @Override
    public String exportarArquivoTXT(Visita visita) {
        BufferedWriter out = null;
        FileWriter fileOS;
        String filepath = localExportarObject(visita);
        File arquivo = new File(filepath);
        filepath = arquivo.getAbsolutePath();
        if (arquivo.exists()) {
            arquivo.delete();
        }
        try {
            fileOS = new FileWriter(filepath);

            out = new BufferedWriter(fileOS);
            out.write(visita.toTXT());
            out.newLine();

            out.write(Util.INDICE_REGISTRO_TOTALIZADOR_GERAL + "|" + Util.obterVesaoAPP(this.context) + "|" +
                    PedidoAplicatioin.getInstance().getIdAndroid());

        } catch (IOException e) {
            Log.e(TAG, "Erro ao Exportar Arq TXT:" + e.getMessage(), e);
            System.err.println(e);
            GeradorLog.getInstance().log(Level.WARNING, "Erro ao Exportar Arq TXT:" + e.getMessage());
            return filepath;
        } finally {
            // The writer is flushed and closed whether or not writing failed, so the content is on
            // disk before the path is returned.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }

        return filepath;
    }

    @Override
    public String getTipoArquivo() {
        return "V";
    }

    /**
     * Refreshes the given object in place and returns the same reference.
     */
    public Visita recarregarObjeto(Visita visita) {
        VisitaDAO.getInstance(this.context).recarregarObjeto(visita);
        return visita;
    }

    /**
     * Updates flgtra on the row matched by visit code, representative and scheduled date, and
     * returns the count reported by atualizarColuna.
     */
    @Override
    public int ajustaStatusTransmissao(String statusTranmissao, Visita visita) {
        String[] colunasWhere = {"codvis","codrep", "datvis"};
        Object[] valoresWhere = {visita.getCodigoVisita(), visita.getCodigoRepresentante(),visita.getDataAgendamentoVisita()};

        return VisitaDAO.getInstance(this.context).atualizarColuna(colunasWhere, valoresWhere, "flgtra", statusTranmissao);
    }

     public boolean excluir(Visita visita) {
        return VisitaDAO.getInstance(this.context).delete(visita);
    }

    /**
     * Stores the current GPS position as the transmission position, or 0.0/0.0 when none is
     * available. It then saves the visit with flag T through gravarVisita before asking the
     * application to send files. Validation errors from that save reach the caller, while a
     * failure in solicitarEnvioArquivo is only logged and shown as a toast.
     */
    public void transmitirVisitaSite(Visita visita) throws ValidacaoException {
        Double latitudeEnvio = 0.0;
        Double longitudeEnvio = 0.0;

        Object[] posicaoGps = Util.getPosicaoGPS(this.context);
        if (posicaoGps!=null) {
            latitudeEnvio = (Double) posicaoGps[0];
            longitudeEnvio = (Double) posicaoGps[1];
        }

        visita.setLatitudeTransmissao(latitudeEnvio);
        visita.setLongitudeTransmissao(longitudeEnvio);
        visita.setStatusTransmissao("T");
        //Atualizando a Visita como Transmitindo
        VisitaController.getInstance(this.context).gravarVisita(visita);

        try {
            PedidoAplicatioin.getInstance().solicitarEnvioArquivo();
        }catch (Exception e){
            GeradorLog.getInstance().log(Level.WARNING, "Não foi possível enviar a Visita." + e.getMessage());
            Toast.makeText(this.context, "Não foi possível enviar a Visita." + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void transmitirSite(Visita visita) throws ValidacaoException {
        this.transmitirVisitaSite(visita);
    }

    public int contaRegistrosPorCliente(int codigoCliente) {
        return VisitaDAO.getInstance(this.context).contaRegistrosPorCliente(codigoCliente);
    }

    @Override
    public void transmitirListaSite(List<Visita> list) throws ValidacaoException {
    }

}

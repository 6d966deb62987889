/*
 * Reads configuration parameters by key and keeps each Configuracao it fetches in an in-memory
 * list, so repeated lookups skip the database. The string constants are the parameter keys that
 * callers pass to obterValorParametro and buscaPorPk. One instance is shared through getInstance,
 * so the cache lasts as long as that instance, and nothing in this class clears or refreshes it.
 * validadeBaseDados and trataParametroURLServidor both build on the same lookup: the first turns
 * the validity-date parameter into a day count, and the second aligns the server URL stored in
 * Preferencias with the database parameter.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Configuracao;
import br.com.telretia.pedido.mobile.persistence.ConfiguracaoDAO;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

public class ConfiguracaoController {
	
	public static final String USA_MONITORAMENTO_GPS = "USA_MONITORAMENTO_GPS";
	public static final String USA_MONITORAMENTO_GPS_INTERVALO_SEG = "USA_MONITORAMENTO_GPS_INTERVALO_SEG";
	public static String USA_CATALOGO = "USA_CATALOGO";
	public static final String NOTIFICA_USUARIO_MONITORAMENTO_GPS_ATIVADO = "NOTIFICA_USUARIO_MONITORAMENTO_GPS_ATIVADO";
	public static final String USA_CONSULTA_PRECO = "USA_CONSULTA_PRECO";
	public static final String USA_DESCRICAO_COMPLEMENTAR = "USA_DESCRICAO_COMPLEMENTAR";
	public static final String USA_DESCRICAO_TECNICA = "USA_DESCRICAO_TECNICA";
	public static final String EXIBE_LOGOTIPO = "EXIBE_LOGOTIPO";
	public static final String MOBILE_SERVIDOR_ARQUIVOS = "MOBILE_SERVIDOR_ARQUIVOS";
	public static final String CODIGO_GRAFICO_PADRAO = "CODIGO_GRAFICO_PADRAO";
	public static final String USA_CONTROLE_VISITA = "USA_CONTROLE_VISITA";
	public static final String TEXTO_TITULO_GRAFICO_DASHBOARD_1 = "TEXTO_TITULO_GRAFICO_DASHBOARD_1";
	public static final String TEXTO_TITULO_GRAFICO_DASHBOARD_2 = "TEXTO_TITULO_GRAFICO_DASHBOARD_2";
	public static final String QTDADE_DIAS_INF_VALIDADE_BASE = "QTDADE_DIAS_INF_VALIDADE_BASE";
	public static final String SITE_DESENVOLVEDOR = "SITE_DESENVOLVEDOR";
	public static final String TEXTO_RODAPE_TELA_INICIAL = "TEXTO_RODAPE_TELA_INICIAL";
	public static final String EXIBE_DADOS_MONIT_EM_SOBRE = "EXIBE_DADOS_MONIT_EM_SOBRE";
	public static final String DATA_GERACAO_BASE_DADOS = "DATA_GERACAO_BASE_DADOS";
	/**
	 * The key stored under this constant is DATA_BASE_CATALOGO, not the constant's own name.
	 */
	public static final String DATA_GERACAO_BASE_DADOS_CATALOGO = "DATA_BASE_CATALOGO";
	public static final String BLOQUEIO_PEDIDO_GPS_INATIVO = "BLOQUEIO_PEDIDO_GPS_INATIVO";
	public static final String BASE_DADOS_VALIDADE = "BASE_DADOS_VALIDADE";
	public static final String EMAIL_TRANSMITIR_PEDIDO = "EMAIL_TRANSMITIR_PEDIDO";
	public static final String PERMITE_ALTERAR_VALOR_UNITARIO = "PERMITE_ALTERAR_VALOR_UNITARIO";
	/**
	 * Created on the first getInstance call and reused after that; contexts passed on later calls
	 * are ignored.
	 */
	private static ConfiguracaoController controller;
	private Context context;
	/**
	 * Cache of looked-up parameters, searched by Configuracao equality in buscaPorPk; entries are
	 * only ever added.
	 */
	private List<Configuracao> lista = null;

	private ConfiguracaoController(Context context) {
		super();
		this.context = context;
		lista = new ArrayList<>();
	}
	
	public static ConfiguracaoController getInstance(Context context){
		if(controller==null){
			controller = new ConfiguracaoController(context);
		}
		return controller;
	}
	
	/**
	 * Looks up by numeric row id through findByPK and bypasses the key cache that buscaPorPk uses.
	 */
	public Configuracao buscaPorId(int id){
		return ConfiguracaoDAO.getInstance(context).findByPK(id);
	}

	/**
	 *  Retorna o valor do parametro a partir do cache local. Caso não encontre, faz
	 *  consulta na base de dados do mobile.
	 * */
	public String obterValorParametro( String chaveParametro ) {
		// A key with no record yields an empty string, which trataParametroURLServidor treats as
		// "not set".
		Configuracao config = buscaPorPk(chaveParametro);
		if (config == null) {
			return ("");
		} else {
			return (config.getValor());
		}
	}

	/**
	 * Same lookup, but a missing record returns valorDefault instead of an empty string.
	 */
	public String obterValorParametro( String chaveParametro, String valorDefault  ){
		Configuracao config = buscaPorPk(chaveParametro);
		if( config==null ){
			return( valorDefault );
		} else {
			return( config.getValor() );
		}
	}

	public Configuracao buscaPorPk(String pk){
		// The cache hit relies on Configuracao matching by key alone: new Configuracao(pk) is
		// built only to locate the stored instance.
		if( (lista!=null) && (lista.size()>0) ){
			Configuracao config = new Configuracao(pk);
			if( lista.contains(config) ){
				int index = lista.indexOf(new Configuracao(pk));
				config = lista.get(index);
				if( config!=null ) {
					return (config);
				}
			}
		}
		// On a miss, the DAO result is appended to the cache as returned, so the next call for the
		// same key can be answered from the list.
		Configuracao config = ConfiguracaoDAO.getInstance(context).buscaPorFK(pk);
		if(lista!=null){
			lista.add(config);
		}
		return config;
	}

	/**
	 * 	Retorna a validade da base.
	 *  Array [qtdade dias, Calendar da data especificada]
	 * */
	public Object[] validadeBaseDados(){
		// Busca no parametro valor
		String dataParametro = obterValorParametro(BASE_DADOS_VALIDADE,"");
		// An absent or empty BASE_DADOS_VALIDADE means no validity is configured, and null is
		// returned before any date handling.
		if (dataParametro.isEmpty() ) {
			return( null );
		}
		Object[] dias = null;
		java.util.Calendar data = null;
		try {
			// Today and the validity date are both truncated to midnight, so only the calendar day
			// decides the comparison below.
			data = Util.getCalendarInstance();
			data.set(Calendar.HOUR_OF_DAY,0);
			data.set(Calendar.MINUTE,0);
			data.set(Calendar.SECOND,0);
			data.set(Calendar.MILLISECOND,0);
			java.util.Calendar validadeBase = Util.getCalendarInstance();
			validadeBase.setTime( Util.converteData(dataParametro) );
			validadeBase.set(Calendar.HOUR_OF_DAY,0);
			validadeBase.set(Calendar.MINUTE,0);
			validadeBase.set(Calendar.SECOND,0);
			validadeBase.set(Calendar.MILLISECOND,0);
			// Same day gives 0, and a future date gives the day difference from
			// Util.calculaDiferencaEntreDatas. Any past date gives -1 however far back it is, so a
			// validity of yesterday yields {-1, yesterday}. The second element is always the
			// validity Calendar.
			if(data.equals(validadeBase)){
				dias = new Object[]{0,validadeBase};
			}else {
				if (data.after(validadeBase)) {
					dias = new Object[]{-1, validadeBase};
				} else {
					dias = new Object[]{(int) Util.calculaDiferencaEntreDatas(Util.TipoDiferencaDatas.DIA, data, validadeBase), validadeBase};
				}
			}
		}catch (RuntimeException e){
			GeradorLog.getInstance().log(Level.WARNING,"Falha ao calcular Validade da base:" + e.getMessage());
		}
		return( dias );
	}

	/**
	 * Traz a url que estava atualmente em preferencias. Caso exista a url cadastrada na base de dados, será alterado e preenchido esse parametro com o valor da base de dados.
	 * @return Mensagem do ocorrido.
	 */
	public String trataParametroURLServidor(){
		// Verifica URL cadastrada na base
		String urlBase =  obterValorParametro( MOBILE_SERVIDOR_ARQUIVOS );
		String url = Preferencias.getInstance(context).getEnderecoServidor();
		// When the database value equals the stored URL, preferences are left untouched. Otherwise
		// the returned text reports which adjustment was made.
		if (!urlBase.equals(url)) {
			// Whitespace-only values count as blank: a parameter of "  " that differs from the
			// stored URL sends control to the default-server branch.
			if (urlBase.trim().length() > 0) {
				Preferencias.getInstance(context).setEnderecoServidor(urlBase);
				GeradorLog.getInstance().log(Level.INFO,"Ajustando URL de arquivos com base em parâmetro da base.");
				return "Ajuste na URL";
			} else {
				String padrao = Preferencias.getInstance(context).getServidorPadrao();
				// If the stored URL already equals the default server, nothing is written.
				if (!padrao.equals(url)) {
					Preferencias.getInstance(context).setEnderecoServidor(padrao);
					GeradorLog.getInstance().log(Level.INFO,"Ajustando URL de arquivos com base na URL padrão.");
					return "Ajuste na URL para valor padrão";
				} else {
					return "Mantido valor padrão de URL.";
				}
			}
		}else {
			return( "Sem alteração na URL." );
		}
	}
}

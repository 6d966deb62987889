package br.com.telretia.pedido.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import br.com.telretia.pedido.mobile.emun.TipoListaProduto;

/**
 * Wraps the app's private preferences file; the key strings below are the names values are stored
 * under, so renaming one leaves previously saved values unreachable.
 */
public class Preferencias{

	private static Preferencias instance;	
	private Context contexto;
	private SharedPreferences sharedPreferences;

	public static final String CHAVE_ACESSO_ARQUIVO_SITE = "CHAVE_ACESSO_PLACEHOLDER";
	public static final String PAGINA_UPLOAD_ARQUIVO_SITE = "enviararquivo.php"; 
	public static final String PAGINA_VALIDA_UPLOAD_ARQUIVO_SITE = "validaarquivo.php";
	
	public static final String KEY_STATUS_TRANSMISSO_ARQ = "default.geral.status_transmissao_arq"; 
	public static final String DATA_EXIBE_MSG_CAT_DESATUALIZADO = "default.geral.data_exibe_msg_cat_desatualizado";	
	public static final String KEY_DATA_ULTIMA_VERIFICACAO_PERMISSAO = "default.geral.data_ultima_verificacao_permissao"; 
	public static final String KEY_FORCA_ENVIO_LOG = "default.geral.forca_envio_log";	
	public static final String STATUS_TRANSMISSO_LIVRE = "L";
	public static final String STATUS_TRANSMISSO_PENDENTE = "P";	
	public static final String STATUS_TRANSMISSO_TRANSMITINDO = "T";	
	
	public static final String KEY_SERVIDOR_CODIGO = "endereco.servidor.codigo";
	public static final String KEY_PROX_COD_PEDIDO_REP = "KEY_PROX_COD_PEDIDO_REP_";
	public static final String KEY_PROX_COD_VISITA_REP = "KEY_PROX_COD_VISITA_REP_";	
	
	public static final String KEY_DATA_ULTIMA_ATUALIZACAO_BASE = "default.geral.data_ultima_atualizacao_base";
	public static String KEY_DATA_ULTIMA_ATUALIZACAO_BASE_CATALOGO = "default.geral.data_ultima_atualizacao_base_catalogo";
	 
	public static final String KEY_COORDENADAGPS_ATIVO = "coordenadagps.ativo";
	public static final String KEY_COORDENADAGPS_INTERVALO_ARQUIVO = "coordenadagps.intervalo_arquivo";
	public static final String KEY_COORDENADAGPS_INTERVALO_CONSULTA = "coordenadagps.intervalo_consulta";
	public static final String KEY_COORDENADAGPS_DATA_ATIVACAO = "coordenadagps.data_ativacao"; 
	public static final String KEY_COORDENADAGPS_DATA_ULT_ARQUIVO = "coordenadagps.data_ult_arquivo";	
	public static final String KEY_COORDENADAGPS_DATA_ULT_ATUALIZACAO = "coordenadagps.data_ultima_atualizacao";
	public static final String KEY_COORDENADAGPS_MONITORANDO = "coordenadagps.monitorando.ativo";
	public static final String KEY_COORDENADAGPS_LATITUDE = "coordenadagps.latitude";
	public static final String KEY_COORDENADAGPS_LONGITUDE = "coordenadagps.longitude";
	public static final String KEY_COORDENADAGPS_USA = "coordenadagps.usa";
	public static final String KEY_DATA_ULTIMA_NOT_GPS_INATIVO = "coordenadagps.data.ultimo.notificacao.gps_inativo";
	
	public static final String KEY_ENVIOCOORDENADAGPS_ATIVO = "enviocoordenadagps.ativo";
	public static final String KEY_ENVIOCOORDENADAGPS_INTERVALO_EXECUCAO = "enviocoordenadagps.intervalo_execucao";
	public static final String KEY_ENVIOCOORDENADAGPS_DATA_ATIVACAO = "enviocoordenadagps.data_ativacao";
	
	private final String PREFS_PRIVATE = "PREFS_PRIVATE_PEDIDO_GIRO";
	private final String KEY_DEFAULT_EMPRESA = "default.empresa.codigo";
	private final String KEY_DEFAULT_FILIAL = "default.filial.codigo";
	private final String KEY_SERVIDOR_USUARIO = "endereco.servidor.usuario";
	private final String KEY_SERVIDOR_SENHA = "endereco.servidor.senha";
	private final String KEY_SERVIDOR_ENDERECO = "endereco.servidor";
	private final String KEY_TIPO_LISTA_PRODUTO = "default.lista.tipo_lista_produto";
	private final String KEY_PEDIR_QTDADE_ADD_PRODUTO = "default.lista.pedir_qtdade_add_produto";
			
	private final String localFixoSite = "https://mobile.pedidos.example/android";
	
	/**
	 * Construtor
	 * @param context : contexto
	 */
	public Preferencias(Context context) {
		super();
		contexto = context;
		sharedPreferences = contexto.getSharedPreferences(PREFS_PRIVATE, 
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Recupera uma instancia desse objeto Preferencias
	 */
	public static synchronized Preferencias getInstance(Context context){
		// Only the first caller's context is kept; later calls return the same object and ignore
		// their argument.
		if (instance == null) {
			instance = new Preferencias(context);
		}
		return instance;
	}
	
	
	private String trataURLServidor(String valor){		
		String retorno = valor;		
	
		// Valida se o endereco do servidor na foi definido
		if(retorno == null || retorno.trim().length() <= 0){
			retorno = localFixoSite;
		}
		retorno = retorno.trim();
		
		// Valida se o protocolo do servidor
		if(!retorno.contains("http://") && !retorno.contains("https://"))			
			retorno = "https://"+retorno;
	
		// Valida se o endereco contem o caminho /android
		if(!retorno.contains("/android")){
			retorno += "/android";
		}
		
		return retorno;
	}
	
	public String getEnderecoServidor(){		
		// Normalised on read as well, so a value written straight through gravaParametro still
		// comes back with protocol and path.
		String retorno = sharedPreferences.getString(KEY_SERVIDOR_ENDERECO, localFixoSite);
		
		return trataURLServidor(retorno);		
	}
	
	public void setEnderecoServidor(String enderecoServidor){
		// A null or blank address is stored as the fixed site; the address is trimmed before
		// normalising.
		String enderecoServidorTratado = trataURLServidor(enderecoServidor);
		
		gravaParametro(KEY_SERVIDOR_ENDERECO, enderecoServidorTratado.trim());
	}
	
	/**
	 * Guarda os dados do servido
	 * @param usuario : usuario do servidor
	 * @param senha : senha de acesso ao servidor
	 * @param codigoRepresentante : codigo do representante
	 *@param tipoListaProduto : tipo de lista de produto
	 */
	public void setDadosServidor(String usuario, String senha, String codigoRepresentante, String tipoListaProduto, String obterQtdadeAddProduto){		
		// Obtem o editar do arquivo de preferencias
		Editor editor = sharedPreferences.edit();
		
		// Grava os dados por meio do editor
		editor.putString(KEY_SERVIDOR_USUARIO, usuario);
		editor.putString(KEY_SERVIDOR_SENHA, senha);
		editor.putString(KEY_SERVIDOR_CODIGO, codigoRepresentante);
		editor.putString(KEY_TIPO_LISTA_PRODUTO, tipoListaProduto);
		editor.putString(KEY_PEDIR_QTDADE_ADD_PRODUTO, obterQtdadeAddProduto);
		
		// Confirma a edicao
		editor.commit();
	}
	
	public String getServidorPadrao(){
		return localFixoSite;
	}
	
	public String getObterQtdadeAddProduto(){
		return sharedPreferences.getString(KEY_PEDIR_QTDADE_ADD_PRODUTO, "S");
	}
	
	/**
	 * Recupera o usuario do servidor 
	 * @return usuario de acesso ao servidor
	 */
	public String getUsuarioServidor(){
		// Obtem o usuario do servidor
		return getValorString(KEY_SERVIDOR_USUARIO, "");
	}
	
	/**
	 * Recupera a senha de acesso do servidor 
	 * @return a senha de acesso ao servidor
	 */
	public String getSenhaServidor(){
		return getValorString(KEY_SERVIDOR_SENHA, "");
	}
	
	/**
	 * Recupera o codigo do representante
	 * @return codigo do representante que esta usando o aplicativo
	 */
	public String getCodigoRepresentante(){
		return getValorString(KEY_SERVIDOR_CODIGO,"");
	}
	
	public int getCodigoRepresentanteInt(){
		String tstr = getCodigoRepresentante();
		int t;
		try{
			// An empty or non-numeric code gives 0 instead of throwing.
			t = Integer.parseInt(tstr);
		} catch (Exception ex){
			t = 0;
		}
		return t;		
	}
	
	/**
	 * Recupera o tipo de lista de produto
	 * @return tipo de lista de produto
	 */
	public String getTipoListaProduto(){
		return sharedPreferences.getString(KEY_TIPO_LISTA_PRODUTO, TipoListaProduto.FILTRO_PRODUTO.valorTipo);
	}
	
	/**
	 * Recupera codigo da empresa atual
	 * @return codigo da empresa que esta usando o aplicativo
	 */
	public int getCodigoEmpresa(){
		return getValorInteger(KEY_DEFAULT_EMPRESA, 0);
	}
	
	/**
	 * Recupera codigo da filial atual
	 * @return codigo da filial que esta usando o aplicativo
	 */
	public int getCodigoFilial(){
		return getValorInteger(KEY_DEFAULT_FILIAL, 0);	
	}
	
	/**
	 * Company and branch share one commit so they never get out of step.
	 */
	public void setFilialAtual(int codigoEmpresa, int codigoFilial){
		// Obtem o editar das configuracoes
		Editor editor = sharedPreferences.edit();
		
		// Salva a empresa e filial selecionada
		editor.putInt(KEY_DEFAULT_EMPRESA, codigoEmpresa);
		editor.putInt(KEY_DEFAULT_FILIAL, codigoFilial);
		
		// Salva as alteracoes
		editor.commit();				
	}
	
	/**
	 * Grava o valor do parametro especificado
	 * @param nomeParametro: nome do parametro
	 * @param valor:valor do parametro
	 */
	public void gravaParametro(String nomeParametro, Object valor){
		// Obtem o editar do arquivo de preferencias		
		Editor editor = sharedPreferences.edit();
		
		// Only these five types are written; a null value or any other type leaves the key
		// untouched without any error.
		if(valor instanceof String){			
			editor.putString(nomeParametro, (String)valor);			
		} else if (valor instanceof Integer){
			editor.putInt(nomeParametro, (Integer)valor);			
		} else if( valor instanceof Boolean){
			editor.putBoolean(nomeParametro, (Boolean)valor);			
		} else if( valor instanceof Float){
			editor.putFloat(nomeParametro, (Float)valor);
		} else if( valor instanceof Long){
			editor.putLong(nomeParametro, (Long)valor);				
		}
		
		// Altera o valor do parametro
		editor.apply();
		
		// Confirma a ediao
		editor.commit();		
	}
	
	/**
	 * Grava o valor do parametro especificado
	 * @param nomeParametro: nome do parametro
	 * @param valor:valor do parametro
	 */
	public void gravaParametro(String[] nomeParametro, Object[] valor){
		// Obtem o editar do arquivo de preferencias		
		Editor editor = sharedPreferences.edit();
		
		// The values array must be at least as long as the names array, or this throws; extra
		// values are ignored.
		for(int i=0; i < nomeParametro.length; i++){
			
			if(valor[i] instanceof String){			
				editor.putString(nomeParametro[i], (String)valor[i]);			
			} else if (valor[i] instanceof Integer){
				editor.putInt(nomeParametro[i], (Integer)valor[i]);			
			} else if( valor[i] instanceof Boolean){
				editor.putBoolean(nomeParametro[i], (Boolean)valor[i]);			
			} else if( valor[i] instanceof Float){
				editor.putFloat(nomeParametro[i], (Float)valor[i]);
			} else if( valor[i] instanceof Long){
				editor.putLong(nomeParametro[i], (Long)valor[i]);				
			}
		}
		
		// Altera o valor do parametro
		editor.apply();
		
		// Confirma a ediao
		editor.commit();		
	}
	
	/**
	 * Recupera o valor do parametro especificado
	 * @param nomeParametro : nome do parametro solicitado
	 * @param valorPadrao : valor padrao para o parametro
	 * @return o valor do parametro, se o parametro for <code>null</code> retorna o valor padrao
	 */	
	public String getValorString(String nomeParametro, String valorPadrao){
		// The contains check returns the default for a missing key. For a key stored with another
		// type, getString throws ClassCastException.
		if (!sharedPreferences.contains(nomeParametro)){
			return valorPadrao;
		}else{
			return sharedPreferences.getString(nomeParametro, valorPadrao);
		}
	}
	
	/**
	 * Recupera o valor do parametro especificado
	 * @param nomeParametro : nome do parametro solicitado
	 * @return o valor do parametro, se o parametro nao existir retorna vazio
	 */	
	public String getValorString(String nomeParametro){
		return getValorString(nomeParametro, "");
	}	
	
	/**
	 * Recupera o valor do parametro especificado
	 * @param nomeParametro : nome do parametro solicitado
	 * @param valorPadrao : valor padrao para o parametro
	 * @return o valor do parametro, se o parametro for <code>null</code> retorna o valor padrao
	 */
	public Integer getValorInteger(String nomeParametro, Integer valorPadrao){
		// The default is unboxed by getInt, so a null default is only safe when the key is absent.
		if (!sharedPreferences.contains(nomeParametro)){
			return valorPadrao;
		}else{
			return sharedPreferences.getInt(nomeParametro, valorPadrao);			
		}
	}	
	
	/**
	 * Recupera o valor do parametro especificado
	 * @param nomeParametro : nome do parametro solicitado
	 * @param valorPadrao : valor padrao para o parametro
	 * @return o valor do parametro, se o parametro for <code>null</code> retorna o valor padrao
	 */
	public Long getValorLong(String nomeParametro, Long valorPadrao){
		// The default is unboxed by getLong, so a null default is only safe when the key is
		// absent.
		if (!sharedPreferences.contains(nomeParametro)){
			return valorPadrao;
		}else{
			return sharedPreferences.getLong(nomeParametro, valorPadrao);			
		}
	}
	
	/**
	 * Recupera o proximo codigo de pedido do representante
	 * @param codrepresentante : codigo do representante
	 * @return proximo codigo de pedido
	 */
	public int getProximoCodigoPedido(int codrepresentante){
		// Returns 0 while no counter has been stored for this representative.
		return getValorInteger(getKeyPorRepresentante(KEY_PROX_COD_PEDIDO_REP, codrepresentante), 0);
	}
	
	/**
	 * Altera o proximo codido de pedido para o representante 
	 * @param codRepresentante : codigo do representante
	 * @param proximoCodigo : proximo codigo
	 */
	public void setProximoCodigoPedido(int codRepresentante, int proximoCodigo){
		// Stored as an Integer, so it is read back with getValorInteger under the same
		// per-representative key.
		gravaParametro(getKeyPorRepresentante(KEY_PROX_COD_PEDIDO_REP, codRepresentante), proximoCodigo);
	}	
	
	
	/**
	 * Recupera o proximo codigo de visita do representante
	 * @param codrepresentante : codigo do representante
	 * @return proximo codigo de visita
	 */
	public int getProximoCodigoVisita(int codrepresentante){
		return getValorInteger(getKeyPorRepresentante(KEY_PROX_COD_VISITA_REP, codrepresentante), 0);
	}
	
	/**
	 * Altera o proximo codigo de visita para o representante 
	 * @param codRepresentante : codigo do representante
	 * @param proximoCodigo : proximo codigo
	 */
	public void setProximoCodigoVisita(int codRepresentante, int proximoCodigo){
		gravaParametro(getKeyPorRepresentante(KEY_PROX_COD_VISITA_REP, codRepresentante), proximoCodigo);
	}	
	
	
	/**
	 * The base constants already end in "_", so for representative 12 this gives
	 * "KEY_PROX_COD_PEDIDO_REP__12"; changing the format would orphan counters already saved.
	 */
	public String getKeyPorRepresentante(String base,int codrepresentante){
		return base + "_" + codrepresentante;
	}
	
	/**
	 * Recupera o valor do parametro especificado
	 * @param nomeParametro : nome do parametro solicitado
	 * @param valorPadrao : valor padrao para o parametro
	 * @return o valor do parametro, se o parametro for <code>null</code> retorna o valor padrao
	 */
	public boolean getValorBoolean(String nomeParametro, boolean valorPadrao){
		// The contains check returns the default for a missing key. For a key stored as a
		// non-boolean, getBoolean throws ClassCastException.
		if (!sharedPreferences.contains(nomeParametro)){
			return valorPadrao;
		}else{
			return sharedPreferences.getBoolean(nomeParametro, valorPadrao);			
		}
	}	
}

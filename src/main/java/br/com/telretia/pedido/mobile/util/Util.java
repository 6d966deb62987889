package br.com.telretia.pedido.mobile.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Editable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.IEntidade;
import br.com.telretia.pedido.mobile.exception.ValidacaoException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;

public class Util {

	public static TimeZone getTimeZoneInstance(){
		return TimeZone.getTimeZone("America/Sao_Paulo");
	}
	
	private static Locale localeTemp;
	
	/**
	 * Recupera sempre a mesma instância
	 * @return
	 */
	public static Locale getLocaleInstance(){
		if( localeTemp == null){
			localeTemp = new Locale("pt", "BR");
		}
		return localeTemp;
	}
	
	/**
	 * Recupera sempre uma nova instância do calendar
	 * @return
	 */
	public static Calendar getCalendarInstance(){
		//verifica se instancia locale já criada		
		Calendar result = Calendar.getInstance( getLocaleInstance() );
		//configura o calendar para BRT
		result.setTimeZone( getTimeZoneInstance() );
		
		return result;
	}
	
	/**
	 * Retorna o index do item do spinner igual à entidade
	 * @param spinner
	 * @param entidade
	 * @return
	 */
	public static int getIndexSpinner(Spinner spinner, IEntidade entidade) {
		int indice = 0;
		for(int i=0; i<spinner.getCount();i++){
			
			if ( spinner.getItemAtPosition(i).equals(entidade) ){
				indice = i;
			}
		}
		
		return indice;
	}	
	
	/**
	 * Obtem versao do APP      
	 * @return
	 */
	public static String obterVesaoAPP( Context context ){
		String result = "1.0.0.1";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
			result = pInfo.versionName;			 
		} catch (PackageManager.NameNotFoundException e) {	
			GeradorLog.getInstance().log(Level.WARNING, "SobreFragment.onActivityCreated: Falha ao obter versão da apk:" + e.getMessage());
		} catch (RuntimeException e) {	
			GeradorLog.getInstance().log(Level.WARNING, "SobreFragment.onActivityCreated: Falha ao obter versão da apk:" + e.getMessage());
		}
		
		return result;
	}	

	/**
	 * Obtem versao do code do APP      
	 * @return
	 */
	public static int obterVesaoCodeAPP( Context context ){
		int result = 0;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
			result = pInfo.versionCode;
			
		} catch (PackageManager.NameNotFoundException e) {	
			GeradorLog.getInstance().log(Level.WARNING, "SobreFragment.onActivityCreated: Falha ao obter versão code da apk:" + e.getMessage());
		} catch (RuntimeException e) {	
			GeradorLog.getInstance().log(Level.WARNING, "SobreFragment.onActivityCreated: Falha ao obter versão code da apk:" + e.getMessage());
		}
		
		return result;
	}
	
	public static String converteData(Date data) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return simpleDateFormat.format(data);
    }

    /**
     * Converte data no formado (dd/MM/yyyy)
     * @param data
     * @return
     */
    public static Date converteData(String data) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        try {
            return simpleDateFormat.parse(data);
        } catch (ParseException e) {
            return null;
        }
    }

    
    /**
     * Converte data no formato especificado 
     * @param data
     * @param format
     * @return
     */
    public static Date converteData(String data, String format) {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat( format, Locale.getDefault() );
    	
        try {
            return simpleDateFormat.parse(data);
        } catch (ParseException e) {
            return null;
        }
    }
    
    /**
     * Converte data hora do formado (dd/MM/yyyy HH:mm:ss ou dd/MM/yyyy HH:mm)
     * @param data
     * @return
     */
    public static Date converteDataHora(String data) {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
    	simpleDateFormat.setTimeZone(getTimeZoneInstance());
        
    	try {
    		return simpleDateFormat.parse(data);
    	} catch (ParseException e1) {
    		
    		simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    		simpleDateFormat.setTimeZone(getTimeZoneInstance());
    		
    		try {
    			return simpleDateFormat.parse(data);
    		}catch (ParseException e2) {
    			Log.e("Util", "Converter Data("+data+"):" + e2.getMessage());
        	}
    	}
        
        return null;
    }
    
    public static Calendar converteDataHoraCalendar(String data){
    	Date dataTmp = converteDataHora(data);
    	if ( dataTmp != null ){
    		Calendar calendar = getCalendarInstance();
    		calendar.setTime(dataTmp);
    		
    		return calendar;	
    	} else {
    		return null;
    	}
    }
    
    /**
     *  Obter nome de arquivo usado 
     *  no registro de coodenada gps. 
     *  Formato: [codigo]-[dd-MM-yyyy-HH-mm].TXT
     *  
     * @param context
     */
    public static String nomeParaArquivoCoodGPSRep( Context context ){
    	if (!PedidoAplicatioin.getInstance().getBaseDadosOK() ) {
			return "";
		}
		
    	String codigoStr = Preferencias.getInstance(context).getValorString("endereco.servidor.codigo", "");
    	if (codigoStr.isEmpty()) {
			return "";
		}
    	
    	int codigo = 0;
    	try {
    		codigo = Integer.parseInt(codigoStr);
    	} catch (Exception e) {
    		return "";
		}
    	
    	if ( codigo == 0 ){
    		return "";
    	}
    	// obter datas
    	String dataHoraAtual = Util.obterDataHoraAtual();
    	Date dataHoraAtualDate = Util.converteDataHora( dataHoraAtual );
    	
    	String dataUltArquivo = Preferencias.getInstance(context).getValorString("coordenadagps.data_ult_arquivo", dataHoraAtual);
    	
    	Date dataUltArquivoDate = Util.converteDataHora( dataUltArquivo );
    	
    	
    	int intervaloMin = Preferencias.getInstance(context).getValorInteger("coordenadagps.intervalo_arquivo", 5);
    	
    	int intervaloMili = intervaloMin * (60 * 1000);
    	// verificar se precisa criar um novo arquivo
    	long diferencaMiliEntreDatas = dataHoraAtualDate.getTime() - dataUltArquivoDate.getTime();
    	
    	// seta a data para ser usada para montar caminho do arquivo
    	Date dataDestino = dataHoraAtualDate;
    	if ( diferencaMiliEntreDatas == 0 || diferencaMiliEntreDatas > intervaloMili ){
    		
    		dataDestino = dataHoraAtualDate;
    		// grava nova data
    		dataUltArquivo = Util.converteDataHora(dataDestino);
    		
    		Preferencias.getInstance(context).gravaParametro("coordenadagps.data_ult_arquivo", dataUltArquivo);
    		
    	} else {
    		dataDestino = dataUltArquivoDate;
    	}
    	
    	
    	String	codigo_arquivo = String.format("%05d", codigo);

    	// obtem data atual formatada para ser salva no nome do arquivo
    	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy-HH-mm", Locale.getDefault());
    	sdf.setTimeZone(getTimeZoneInstance());
    	
    	String nomeArquivo = codigo_arquivo + "-";
    	
    	nomeArquivo += sdf.format(dataDestino);
    	
    	nomeArquivo += ".TXT";
    	
    	return nomeArquivo;
    }
    
    
    public static String caminhaArquivoCoodGPSRep( Context context ){
    	
    	try {
			
			
			
	    	String nomeArquivo = Util.nomeParaArquivoCoodGPSRep( context );
	    			
	    	if(nomeArquivo.trim().length() == 0)
	    		return "";
	    	
	    	// obter caminho 
	    	String caminho = PedidoAplicatioin.getInstance().getLocalPastaCoordenadaGPS( nomeArquivo );
	    	
	    	if(caminho.trim().length() == 0)
	    		return "";
	    	
	    	return caminho.trim();
	    	
		} catch (RuntimeException e) {				
			e.printStackTrace();
			
			GeradorLog.getInstance().log(Level.WARNING,
					"Falha ao tenta montar caminho para arquivo de monitoramento."+ e.getMessage());
			
			return "";
		}
    }
    
	/**
	 * Formatar dada usando formato BR
	 * @param date
	 * @return
	 */
	public static String converteDataHora(Date date){

        if (date == null){
            return "";
        }

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", getLocaleInstance());
		simpleDateFormat.setTimeZone(getTimeZoneInstance());

        return simpleDateFormat.format(date);
    }

    public static String converteHora(Date date) {

        if(date == null) return "";

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", getLocaleInstance());
		simpleDateFormat.setTimeZone(getTimeZoneInstance());

        return simpleDateFormat.format(date);
    }

    public static boolean ehDataValida(Date data) {

        if (data == null) {
            return false;
        }

        return (data.getTime() > 0 && data.getTime() >= Util.converteData("01/01/2000").getTime());
    }
    
	 /**
     * Verifica se há conexão de rede ativa
     * @param context
     * @return
     */
    public static boolean IsConnected(Context context) {
       
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            if (info.isConnected() && info.isAvailable())
            	return true;
        }

        return false;
    }
    /**
     * Verifica se o WIFI está conectado ou conectando.
     * @param context
     * @return
     */
    public static boolean wifiIsConnected(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (info.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }
    

    
	/**
	 * Converte valor no formato com duas casas decimais e milhar
	 * (###,###,###,##0.00)
	 * @param valor
	 * @return
	 */
	public static String formatDecimal(double valor){
        DecimalFormat formatter = new DecimalFormat ("###,###,###,##0.00");
     
        return formatter.format(valor);
	}
	
    public static Float converteValor(Editable valor) {

        return converteValor(valor.toString());
    }

    public static Float converteValor(String valor) {
    	
		try {
			if (valor == null || valor.trim().length() == 0) {
				valor = "0";
			}
			
			Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(valor);
			
			return number.floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
    }
    
    /**
     * Obtem localização do GPS
     * @param context
     * @return
     */
    public static Object[] getPosicaoGPS( Context context ){
		
		GPSTracker gpsTracker = null;
		
    	try {

    		gpsTracker = new GPSTracker(context);
			// verifica se o GPS está habilitado
			if (gpsTracker.canGetLocation()) {
				//captura latitude e longitude
				Object[] posicao = new Object[2]; 
				posicao[0] = gpsTracker.getLatitude();
				posicao[1] = gpsTracker.getLongitude();
				
				return posicao; 
		        		
			} else {
				return null;
			}
			
		} catch (Exception e) {
			
			Log.e("Util", "Falha ao obter localização para novo pedido." + e.getMessage());
		}finally{
			if (gpsTracker != null) {
				gpsTracker.stopUsingGPS();
			}
		}
    	
    	return null;
    	
    }
	
    public static boolean getGPSAtivo( Context context ){
		
    	GPSTracker gpsTracker = null;

		try {

    		gpsTracker = new GPSTracker(context);

			// verifica se o GPS está habilitado
			return gpsTracker.getGPSEnabled();

		} catch (Exception e) {
			GeradorLog.getInstance().log(Level.WARNING, "Falha ao tentar verificar se GPS esta ativo." + e.getMessage());
		}finally{
			if (gpsTracker != null) {
				gpsTracker.stopUsingGPS();
			}
		}

    	return false;
    	
    }

	@SuppressWarnings("deprecation")
	public static int getWidth(Context context){
	    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    return size.x;
	}

	@SuppressWarnings("deprecation")
	public static int getHeight(Context context){
	    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    return size.y;
	}
	
	private static final double EARTH_RADIUS = 6371000; // m
	
	/**
	 *	Calcula ponto dado um ponto inicial, distância e ângulo 
	 * 
	 * @param initialPosition
	 * @param distanceInMetres
	 * @param bearingInDegrees
	 * @return
	 */
	public static PointF calculateDerivedPosition(PointF initialPosition, double distanceInMetres, double bearingInDegrees){
	        
		double brng        = Math.toRadians(bearingInDegrees);
	    double d           = distanceInMetres;
	    double pLat        = Math.toRadians(initialPosition.x); //lat1
	    double pLon        = Math.toRadians(initialPosition.y); //lon1
	
	    double pLatDest    = Math.asin(  Math.sin(pLat)*Math.cos(d/EARTH_RADIUS) + Math.cos(pLat)*Math.sin(d/EARTH_RADIUS)*Math.cos(brng) );
	    double pLongDest   = pLon + Math.atan2(Math.sin(brng)*Math.sin(d/EARTH_RADIUS)*Math.cos(pLat),  Math.cos(d/EARTH_RADIUS)-Math.sin(pLat)*Math.sin(pLatDest));
	    
	    pLongDest = (pLongDest + 3 * Math.PI) % (2 * Math.PI) - Math.PI; // normalize to -180 - +180 degrees
	    
	    double latitude = Math.toDegrees(pLatDest);
	    double longitude = Math.toDegrees(pLongDest);
	    
	    return new PointF((float)latitude, (float)longitude);
	}
	
	/**
	 * Montar Where de distancia a partir do ponto (x; y).
	 * 
	 * @param campoX
	 * @param campoY
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	public static String montaClausuaWhereDistancia(String campoX, String campoY, float latitude, float longitude) {
		
		// converte para metros
        double distancia = 0.8 * 1000;
        
        PointF centroMapa = new PointF(latitude, longitude);
        
        // quadrante superior
        PointF pontoNorte = calculateDerivedPosition(centroMapa, distancia, 0);
        // quadrante da direita
        PointF pontoLeste = calculateDerivedPosition(centroMapa, distancia, 90);
        // quadrante inferior
        PointF pontoSul = calculateDerivedPosition(centroMapa, distancia, 180);
        // quadrante da esquerda
        PointF pontoOeste = calculateDerivedPosition(centroMapa, distancia, 270);
        
        
        return " ( "+campoX+"  > " + String.valueOf(pontoSul.x) + " AND "+campoX+" < " + String.valueOf(pontoNorte.x) + " AND " 
        +campoY+" < " + String.valueOf(pontoLeste.y) + " AND "+campoY+" > " + String.valueOf(pontoOeste.y) + " ) ";
    }
	
	/**
	 * Obtem a data hora atual formatada dd/MM/yyyy HH:mm:ss 
	 * @return
	 */
	public static String obterDataHoraAtual(){
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		
		Date date =  cal.getTime();
		
		return Util.converteDataHora(date);
	}
	
    /**
     * Obtem a data hora atual
     * @return
     */
    public static Date obterDataHoraAtualDate(){

        Calendar cal = Calendar.getInstance(Locale.getDefault());

        return cal.getTime();
    }

	/**
	 * Mostra o teclado para entrada de dados.
	 * @param activity
	 */
	public static void showKeyboard( Activity activity ) {
		if(activity != null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
    }
	
	/**
	 * Esconder o teclado para entrada de dados.
	 * 
	 * @param activity
	 */
	public static void hideKeyboard( Activity activity ) {
		if(activity != null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
    }
	
	/**
	 * Esconder o teclado para entrada de dados.
	 * 
	 * @param context
	 * @param view
	 */
	public static void hideKeyboard( Context context, View view ) {

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

	/**
	 * Salvar no arquivo texto uma nova linha.
	 * 
	 * @param caminhoArquivo
	 * @param linha
	 * @return
	 */
	public static boolean escreveArquivo(String caminhoArquivo, String linha){
		
		try {
			FileWriter fw  = new FileWriter(caminhoArquivo, true);
			
			BufferedWriter bw = new BufferedWriter(fw);
			
            
            bw.write(linha);
            bw.newLine();
            
            bw.close();

		} catch (Exception e) {			
			e.printStackTrace();
			
			return false;
		}
		
		return true;
	}

    public static String trataCampoEdit(String campo) {
        return campo.trim().replaceAll("\r", "<ENTER>").replaceAll("\t", "<ENTER>").replaceAll("\n", "<ENTER>");
    }

	/**
	 *Tipo de diferença para ser calculada na diferença entre data
	 */
	public static enum TipoDiferencaDatas {
		MINUTO,
		HORA,
		DIA,
		MES,
		ANO;
			
	};
	
	/**
	 * Calcular a diferença entre data usando Cálendar
	 * 
	 * @param tipo
	 * @param c1
	 * @param c2
	 * @return
	 */
	public static long calculaDiferencaEntreDatas(TipoDiferencaDatas tipo, Calendar c1, Calendar c2) {

		long milliseconds1 = c1.getTimeInMillis();
		long milliseconds2 = c2.getTimeInMillis();

		long diff = milliseconds2 - milliseconds1;

		long diffMinutes = diff / (60 * 1000); // 1 minuto = 60 segundos
		long diffHours = diff / (60 * 60 * 1000); // 1 hora = 60 minutos
		long diffDays = diff / (24 * 60 * 60 * 1000); // 1 dia = 24 horas

		if(tipo == TipoDiferencaDatas.DIA)
			return diffDays;
		else if(tipo == TipoDiferencaDatas.MES)
			return diff / (30L * 24 * 60 * 60 * 1000); // 1 mês = 30 dias
		else if(tipo == TipoDiferencaDatas.ANO)
			return diff / (12L * 30 * 24 * 60 * 60 * 1000); // 1 ano = 12 meses de 30 dias
		else if(tipo == TipoDiferencaDatas.HORA)
			return diffHours;
		else if(tipo == TipoDiferencaDatas.MINUTO)
			return diffMinutes;
		
		return diff;
	}
	
	/**
	 * Calcular a diferença entre data usando Date
	 * 
	 * @param tipo
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static long calculaDiferencaEntreDatas(TipoDiferencaDatas tipo, Date d1, Date d2) {
		
		Calendar c1 = Util.getCalendarInstance();
		c1.setTime(d1);
		
		Calendar c2 = Util.getCalendarInstance();
		c2.setTime(d2);
		
		return calculaDiferencaEntreDatas(tipo, c1, c2);
	}
	
	/**
	 * Calcular a diferença entre data usando milisegundos Long
	 * 
	 * @param tipo
	 * @param d1
	 * @param d2
	 * @return
	 */
	public static long calculaDiferencaEntreDatas(TipoDiferencaDatas tipo, Long d1, Long d2) {
		
		Calendar c1 = Util.getCalendarInstance();
		c1.setTimeInMillis(d1);
		
		Calendar c2 = Util.getCalendarInstance();
		c2.setTimeInMillis(d2);
		
		return calculaDiferencaEntreDatas(tipo, c1, c2);
	}

	@SuppressWarnings("deprecation")
	public static boolean isServicoRodando(String nomeServico, Context context) {
		
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
			
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				
				Log.i("isServicoRodando","Serviço: " + nomeServico + " com: " + service.service.getClassName() );
				
		        if ( nomeServico.equals(service.service.getClassName()) ) {
		           return true;
		        }
		        
		        Log.i("isServicoRodando","SERVICOS_RODANDO " + service.getClass().getName() );
		    }
			
		} catch (Exception e) {
			Log.i("isServicoRodando","ERRO_VERIFICAR_SERVICO Erro ao verificar serviço. Erro: " + e );
		}

		return false	;
	}
	
	public static Integer converteInteger(String texto) {
		
		try {
			return Integer.parseInt(texto);
		} catch (Exception e) {
		}
		return 0;
	}

    public static final String INDICE_REGISTRO_PEDIDO = "10";
    public static final String INDICE_REGISTRO_VISITA = "10";
    public static final String INDICE_REGISTRO_OBS_PEDIDO = "12";
    public static final String INDICE_REGISTRO_CLIENTE = "20";
    public static final String INDICE_REGISTRO_DESC_VISITA = "20";
    public static final String INDICE_REGISTRO_CARAC_CLIENTE_VALOR = "10";
    public static final String INDICE_REGISTRO_ITEM_PEDIDO = "30";
    public static final String INDICE_REGISTRO_TOTALIZADOR_GERAL = "90";
    public static final String CVS_SEPARADOR_COLUNA = "|";
    public static final String CVS_SEPARADOR_LINHA = "\n";

    private static String pagina_download = "getarquivo.php";
    private static String pagina_permissao = "retornaok.php";

    public static String getParametrosPagina(Context context) throws ValidacaoException{

        String usuario = Preferencias.getInstance( context ).getUsuarioServidor();
        String senha = Preferencias.getInstance( context ).getSenhaServidor();
        if (usuario.trim().length() == 0 || senha.trim().length() == 0) {
            throw new ValidacaoException(context.getString(R.string.msg_usuario_senha_nao_configurado));
        }

        String codigoRepresentante = Preferencias.getInstance( context ).getCodigoRepresentante();
        if (codigoRepresentante.trim().length() == 0 ) {
            throw new ValidacaoException(context.getString(R.string.msg_representante_nao_configurado));
        }

        return "usuario=" + Uri.encode(usuario) + "&senha="+Uri.encode(senha)+"&codigorepre="+Uri.encode(codigoRepresentante)+"&chave=CHAVE_ACESSO_PLACEHOLDER";
    }

    public static String getURLDownloadBase(Context context) throws ValidacaoException {

        String endereco = Preferencias.getInstance(context).getServidorPadrao();
        if (endereco.trim().length() == 0){
            throw new ValidacaoException(context.getString(R.string.msg_servidor_nao_configurado));
        }

        String parametros = getParametrosPagina(context);

        String arquivo = "representante" + Preferencias.getInstance(context).getCodigoRepresentante() + ".zip";

        return endereco + "/" + pagina_download + "?" + parametros + "&arquivo=" +arquivo;
    }

    public static String getURLDownloadBaseCatalogo(Context context) throws ValidacaoException {

        String endereco = Preferencias.getInstance(context).getServidorPadrao();
        if (endereco.trim().length() == 0){
            throw new ValidacaoException(context.getString(R.string.msg_servidor_nao_configurado));
        }

        String parametros = getParametrosPagina(context);

        return endereco + "/" + pagina_download + "?" + parametros + "&arquivo=catalogogiromobile.zip";
    }

    public static String getURLPermissaoAcesso(Context context) throws ValidacaoException{

        String endereco = Preferencias.getInstance(context).getServidorPadrao();
        if (endereco.trim().length() == 0){
            throw new ValidacaoException(context.getString(R.string.msg_servidor_nao_configurado));
        }

        String parametros = getParametrosPagina(context);

        return endereco + "/" + pagina_permissao + "?" + parametros;
    }

    /**
     * Verifica se acesso ao site esta bloqueado:
     * chama a página, e o site retorna uma mensagem pré estabelecida.
     *
     * Para otimizar a quantidade chamadas a página, é guardado um cache com a data da última verificação com sucesso
     * @return
     */
    public static String testaPermissaoSite(Context context){
        String urlBase = "";

        try {
            urlBase = Util.getURLPermissaoAcesso(context);

        } catch (ValidacaoException e) {
            return "Falha ao obter url: "+e.getMessage();
        }

        Long dataAgora = Calendar.getInstance().getTimeInMillis();

        // tempo mínimo entre consultas os o servidor
        int intervaloMinutos = 3;

        try {
            // obtem a data da última verificação
            Long temp = Preferencias.getInstance(context).getValorLong("default.geral.data_ultima_verificacao_permissao", -1L);

            // calcula os minutos desde a última verificação
            long diff = Util.calculaDiferencaEntreDatas(TipoDiferencaDatas.MINUTO, temp, dataAgora);

            // verifica se já esta no intervalor de espera
            if  (diff >= 0 && diff < intervaloMinutos){
                // se não passou 3 minutos entre a ultima verificação, nada é feito
                return "OK";
            }
        } catch (Exception e) {
        }

        // realiza a chamada pela página no servidor
        String retorno;
        try {
            retorno = new Consulta().execute(urlBase).get();

            // se foi lido ok, atualiza a data de controle para novas verificações
            if(retorno.equals("OK")){
                // atualiza a data do ultimo acesso
                Preferencias.getInstance(context).gravaParametro("default.geral.data_ultima_verificacao_permissao", dataAgora);
            }

            return retorno;
        } catch (Exception e) {
            return "Falha: "+e.getMessage();
        }
    }
}

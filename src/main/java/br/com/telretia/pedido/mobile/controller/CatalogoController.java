/*
 * Gives the app one shared access point to the catalog database. It loads product images and
 * parameter values through a new DataBaseCatalogo on each call. It decides whether the catalog
 * data is current by comparing the catalog's own DATA_BASE_CATALOGO timestamp with the one in the
 * configuration store. Failed lookups are logged and answered with a default, so callers get no
 * exceptions from these methods.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.ImagemCatalogo;
import br.com.telretia.pedido.mobile.persistence.DataBaseCatalogo;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;

public class CatalogoController {
	
	public static final String DATA_BASE_CATALOGO = "DATA_BASE_CATALOGO";

	private static CatalogoController controller;
	private Context context;
	
	/**
	 * Lazily created singleton: only the Context passed on the first call is kept, and contexts
	 * passed later are ignored.
	 */
	public static CatalogoController getInstance(Context context){
		if (controller == null){
			controller = new CatalogoController(context);
		}
		return controller;
	}
	
	private CatalogoController(Context context){
		this.context = context;
	}

	public ArrayList<ImagemCatalogo> getAllImagensProduto(String codigoProduto) {
		DataBaseCatalogo catalogo = new DataBaseCatalogo(this.context);
		return catalogo.getAllImagensProduto(codigoProduto);
	}
	
	public String obterValorParametro(String parametro){
		return obterValorParametro(parametro, "");
	}
	
	/**
	 * Any exception from opening or reading the catalog is logged as a warning and the default is
	 * returned, so a missing key and a failing database look the same to callers.
	 */
	public String obterValorParametro(String parametro, String valorPadrao){
		try{
			DataBaseCatalogo catalogo = new DataBaseCatalogo(this.context);
			return catalogo.obterValorParametro(parametro, valorPadrao);
		}catch (Exception e) {
			GeradorLog.getInstance().log(Level.WARNING,"Falha ao obter parâmetro(" + parametro +") Catalogo:" + e.getMessage());
		}
		return valorPadrao;
	}

	/**
	 * Returns true only when the application flag is set, both timestamps are non-empty and parse,
	 * and the catalog timestamp is not older than the configuration one.
	 */
	public boolean baseDadosCatalogoAtualizada() {
		try{
			PedidoAplicatioin app = PedidoAplicatioin.getInstance();
			if (!app.getBaseDadosCatalogoOK()){ 
				return false;
			}
			String dtHrCatalogo = CatalogoController.getInstance(this.context).obterValorParametro(DATA_BASE_CATALOGO);
			String dtHrConfiguracao = ConfiguracaoController.getInstance(this.context).obterValorParametro(DATA_BASE_CATALOGO, "");
			if (dtHrCatalogo.isEmpty() || dtHrConfiguracao.isEmpty()){
				return false;
			}
			Calendar calCatalogo = Util.converteDataHoraCalendar(dtHrCatalogo);
			Calendar calConfiguracao = Util.converteDataHoraCalendar(dtHrConfiguracao);
			
			if (calCatalogo == null || calConfiguracao == null){
				return false;
			}
			// Equal timestamps count as current: before() is false for equal dates, so the method
			// returns true; only a catalog older than the configuration gives false.
			return !(calCatalogo.before(calConfiguracao));
		}catch (Exception e) {
			GeradorLog.getInstance().log(Level.WARNING,"Falha ao verificar se a base do catalgo esta atulizada:" + e.getMessage());			
		}
		return false;
	}
}

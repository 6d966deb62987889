/*
 * Reads a customer's title records and their totals through TituloDAO; each method is a single DAO
 * call except obterValorTotalPorCliente, which combines three.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Titulo;
import br.com.telretia.pedido.mobile.persistence.TituloDAO;

import java.util.List;

public class TituloController {

	private Context context;
	private static TituloController controller;
	
	public static TituloController getInstance(Context context){
		if(controller == null)
			controller = new TituloController(context);
		return controller;
	}
	
	private TituloController(Context context){
		this.context = context;
	}
	
	public Titulo buscaPorPk(String numeroTitulo){
		return TituloDAO.getInstance(context).buscaPorFK(numeroTitulo);
	}
	
	public List<Titulo> buscaPorCliente(int codigoCliente){
		// Sorted by datemi descending, so the latest datemi comes first.
		return TituloDAO.getInstance(context).queryListForEq(new String[]{"codcli"}, 
				new Object[]{codigoCliente}, 
				"datemi DESC ");
	}
	
	public List<Titulo> buscaTodos(){
		return TituloDAO.getInstance(context).findAll();
	}
	
	public int contaRegistrosPorCliente(int codigoCliente){
		return TituloDAO.getInstance(context).contaRegistrosPorCliente(codigoCliente);
	}

	/**
	 * Returns three values in fixed order: valorTotal, valorAVencer, valorVencido, each as
	 * computed by the DAO; if any of the three calls throws, the whole result is null rather than
	 * a partial array, so callers must check for null before indexing.
	 */
	public Float[] obterValorTotalPorCliente(Integer codigoCliente){
        try{
            Float valorTotal = TituloDAO.getInstance(context).valorTotal(codigoCliente);
            Float valorAVencer = TituloDAO.getInstance(context).valorTotalAVencer(codigoCliente);
            Float valorVencido = TituloDAO.getInstance(context).valorTotalVencido(codigoCliente);

            return new Float[] 	{valorTotal,
                                    valorAVencer,
                                    valorVencido};
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Gives callers one shared TransportadoraController that reads Transportadora rows through
 * TransportadoraDAO and keeps the full list cached on PedidoAplicatioin, so later calls to
 * listaTodas skip the database.
 */
package br.com.telretia.pedido.mobile.controller;

import android.content.Context;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.Transportadora;
import br.com.telretia.pedido.mobile.persistence.TransportadoraDAO;

import java.util.List;

public class TransportadoraController {

    /**
     * Created on the first getInstance call and reused after that; the Context passed on later
     * calls is ignored, and the first one is kept.
     */
    private static TransportadoraController controller;

    private Context context;

    public static TransportadoraController getInstance(Context context) {
        if (controller == null) {
            controller = new TransportadoraController(context);
        }

        return controller;
    }

    private TransportadoraController(Context context) {
        this.context = context;
    }

    public List<Transportadora> listaTodas() {
        // The DAO is queried again whenever the cache is null or empty, so an empty table is
        // reread on every call.
        if ((PedidoAplicatioin.getInstance().listaTransportadora == null) || (PedidoAplicatioin.getInstance().listaTransportadora.size() == 0)) {
            PedidoAplicatioin.getInstance().listaTransportadora = TransportadoraDAO.getInstance(this.context).findAll();
        }

        return PedidoAplicatioin.getInstance().listaTransportadora;
    }

    public Transportadora buscaPorId(int id) {
        return TransportadoraDAO.getInstance(this.context).findByPK(id);
    }

    /**
     * Looks up by code through the DAO's buscaPorFK, while buscaPorId goes through findByPK.
     */
    public Transportadora buscaPorPk(int codigoTransportadora)
    {
        return TransportadoraDAO.getInstance(this.context).buscaPorFK(codigoTransportadora);
    }

}

package br.com.telretia.pedido.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;

/**
 * Disparado uma vez por PedidoAplicatioin.reagendamentoServico: refaz os agendamentos de
 * coordenada GPS e de envio dos arquivos de coordenada.
 */
public class ReagendamentoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PedidoAplicatioin aplicacao = PedidoAplicatioin.getInstance();
		// Removing first clears the "ativo" flags, so both schedules are made again.
		aplicacao.removerAgendamentoLocalizacao();
		aplicacao.removerAgendamentoEnvioLocalizacao();
		aplicacao.adicionarAgendarLocalizacao();
		aplicacao.adicionarAgendamentoEnvioLocalizacao();
	}
}

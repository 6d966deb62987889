/*
 * Handles each alarm broadcast for uploading the coordinate files. While the intent's DATA_FIM has
 * not passed, it starts EnviaLocalizacaoService and asks for the coordinate file type. Once that
 * time has passed, it removes the current schedule and adds a new one, using the same period check
 * as AgendarLocalizacaoReceiver.
 */
package br.com.telretia.pedido.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.service.EnviaLocalizacaoService;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import java.util.logging.Level;

/**
 * Disparado pelo alarme de PedidoAplicatioin.adicionarAgendamentoEnvioLocalizacao. Até DATA_FIM
 * pede a EnviaLocalizacaoService o envio dos arquivos de coordenada; depois agenda o próximo
 * período.
 */
public class EnviarArquivoLocalizacaoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without DATA_FIM counts as out of period, so it leads only to rescheduling.
		if (AgendarLocalizacaoReceiver.dentroDoPeriodo(intent)) {
			Intent servico = new Intent(context, EnviaLocalizacaoService.class);
			servico.putExtra(EnviaLocalizacaoService.PARAMETRO_TIPO_ARQUIVO, EnviaLocalizacaoService.TIPO_ARQUIVO_COORDENADA);
			try {
				// A refused start is only logged; the schedule is left in place, so the next
				// firing tries again.
				context.startService(servico);
			} catch (RuntimeException e) {
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao iniciar EnviaLocalizacaoService: " + e.getMessage());
			}
		} else {
			// Removing first makes the add that follows build the schedule again instead of
			// keeping the old one.
			PedidoAplicatioin.getInstance().removerAgendamentoEnvioLocalizacao();
			PedidoAplicatioin.getInstance().adicionarAgendamentoEnvioLocalizacao();
		}
	}
}

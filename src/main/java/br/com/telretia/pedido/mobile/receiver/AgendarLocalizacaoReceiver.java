package br.com.telretia.pedido.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.service.LocalizacaoService;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.Date;
import java.util.logging.Level;

/**
 * Disparado pelo alarme de PedidoAplicatioin.adicionarAgendarLocalizacao a cada intervalo de
 * consulta. Até DATA_FIM pede uma coordenada a LocalizacaoService; depois encerra o serviço e
 * agenda o próximo período.
 */
public class AgendarLocalizacaoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (dentroDoPeriodo(intent)) {
			try {
				context.startService(new Intent(context, LocalizacaoService.class));
			} catch (RuntimeException e) {
				GeradorLog.getInstance().log(Level.WARNING, "Falha ao iniciar LocalizacaoService: " + e.getMessage());
			}
		} else {
			GeradorLog.getInstance().log("Fim do periodo de monitoramento de coordenada GPS: " + intent.getStringExtra("DATA_FIM"));
			context.stopService(new Intent(context, LocalizacaoService.class));
			PedidoAplicatioin.getInstance().removerAgendamentoLocalizacao();
			PedidoAplicatioin.getInstance().adicionarAgendarLocalizacao();
		}
	}

	/** True until the end of the alarm's period (its extra DATA_FIM); false without it. */
	static boolean dentroDoPeriodo(Intent intent) {
		String dataFim = intent.getStringExtra("DATA_FIM");
		Date fim = dataFim == null ? null : Util.converteDataHora(dataFim);
		// Both dates go through the same text format, so they are compared in the same zone.
		Date agora = Util.converteDataHora(Util.obterDataHoraAtual());
		return fim != null && !agora.after(fim);
	}
}

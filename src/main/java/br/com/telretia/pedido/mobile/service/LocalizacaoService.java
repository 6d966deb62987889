package br.com.telretia.pedido.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import br.com.telretia.pedido.mobile.util.GPSTracker;
import br.com.telretia.pedido.mobile.util.GeradorLog;
import br.com.telretia.pedido.mobile.util.Preferencias;
import br.com.telretia.pedido.mobile.util.Util;

import java.util.logging.Level;

/**
 * Registra a coordenada GPS do representante. Cada chamada (um disparo de
 * AgendarLocalizacaoReceiver) grava uma linha no arquivo de coordenadas da pasta gps, que
 * EnviaLocalizacaoService envia ao servidor:
 * [codigo representante]|[dd/MM/yyyy HH:mm:ss]|[latitude]|[longitude]
 * O serviço fica rodando durante o período agendado, com o GPS ligado para manter a posição atual.
 */
public class LocalizacaoService extends Service {

    private static final String TAG = "LocalizacaoService";

    private GPSTracker gpsTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        gpsTracker = new GPSTracker(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Preferencias prefs = Preferencias.getInstance(getApplicationContext());
        prefs.gravaParametro(Preferencias.KEY_COORDENADAGPS_MONITORANDO, "S");

        try {
            // Without a fix the position is 0, which is not recorded.
            if (!gpsTracker.canGetLocation() || (gpsTracker.getLatitude() == 0 && gpsTracker.getLongitude() == 0)) {
                Log.i(TAG, "Sem posição GPS.");
                return START_STICKY;
            }
            String latitude = String.valueOf(gpsTracker.getLatitude());
            String longitude = String.valueOf(gpsTracker.getLongitude());
            String dataHora = Util.obterDataHoraAtual();

            prefs.gravaParametro(new String[]{Preferencias.KEY_COORDENADAGPS_LATITUDE,
                            Preferencias.KEY_COORDENADAGPS_LONGITUDE, Preferencias.KEY_COORDENADAGPS_DATA_ULT_ATUALIZACAO},
                    new Object[]{latitude, longitude, dataHora});

            // A blank path means no database or no representative, so nothing is recorded.
            String caminho = Util.caminhaArquivoCoodGPSRep(getApplicationContext());
            if (caminho.trim().length() > 0) {
                Util.escreveArquivo(caminho, prefs.getCodigoRepresentante() + "|" + dataHora + "|" + latitude + "|" + longitude);
            }
        } catch (RuntimeException e) {
            GeradorLog.getInstance().log(Level.WARNING, "Falha ao registrar coordenada GPS: " + e.getMessage());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gpsTracker.stopUsingGPS();
        Preferencias.getInstance(getApplicationContext()).gravaParametro(Preferencias.KEY_COORDENADAGPS_MONITORANDO, "N");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

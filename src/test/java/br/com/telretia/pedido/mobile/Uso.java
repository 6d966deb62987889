package br.com.telretia.pedido.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.telretia.pedido.mobile.service.EnviaArquivoService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the user does in the tests: start the app, pick the filial, tap a drawer row. */
public final class Uso {

	private Uso() {
	}

	/** The device (Aparelho), the representative's database of user "u", password "s", code 1 built from the given data files. */
	public static void base(String... dados) throws Exception {
		Aparelho.preparar();
		BaseTeste.criaBase(RuntimeEnvironment.getApplication(), "u", "s", 1, dados);
	}

	/** Starts PrincipalActivity as the launcher does; with several filiais, picks the one of the given row. */
	public static PrincipalActivity iniciar(int filial) {
		servicoDeEnvio();
		PrincipalActivity activity = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		esperar();
		AlertDialog escolha = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (filial >= 0 && escolha != null && escolha.isShowing()) {
			shadowOf(escolha).clickOnItem(filial);
			esperar();
		}
		return activity;
	}

	/**
	 * The host's part that Robolectric leaves out: it creates EnviaArquivoService and hands its
	 * binder to whoever binds it, as Android does.
	 */
	public static EnviaArquivoService servicoDeEnvio() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, EnviaArquivoService.class);
		EnviaArquivoService servico = Robolectric.buildService(EnviaArquivoService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, EnviaArquivoService.class), servico.onBind(intent));
		return servico;
	}

	/** Taps the drawer row with this title and returns the screen shown in frame_container. */
	public static Fragment menu(PrincipalActivity activity, String titulo) {
		ListView menu = activity.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			TextView texto = menu.getAdapter().getView(i, null, menu).findViewById(R.id.title);
			if (texto.getText().toString().equals(titulo)) {
				menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
				esperar();
				return tela(activity);
			}
		}
		throw new AssertionError("Sem linha no menu: " + titulo);
	}

	public static Fragment tela(PrincipalActivity activity) {
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Runs what the main looper has queued (clicks, fragment transactions, callbacks). */
	public static void esperar() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

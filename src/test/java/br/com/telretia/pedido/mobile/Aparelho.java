package br.com.telretia.pedido.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Environment;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device's part, as the host Robolectric lacks it: a mounted external storage, free space
 * (1 GB) on it and on the data partition, and the permissions that the user grants on the first start (runtime ones and all-files access).
 */
public final class Aparelho {

	private Aparelho() {
	}

	public static void preparar() throws Exception {
		ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
				Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
				Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
	}
}

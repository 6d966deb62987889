/*
 * Renders an activity's decor view into an ARGB_8888 bitmap, writes it as a full-quality PNG under
 * target/telas, and returns the absolute file.
 */
package br.com.telretia.pedido.mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Saves what an activity's window shows as a PNG under target/telas. */
public final class Tela {

	private Tela() {
	}

	public static File salvar(Activity activity, String nome) throws Exception {
		View v = activity.getWindow().getDecorView();
		// createBitmap refuses a zero width, so a window that has not been laid out is first
		// measured and laid out at 480 by 800 pixels.
		if (v.getWidth() == 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		File png = new File("target/telas/" + nome + ".png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}

/*
 * Reports disk space in bytes through StatFs, as a block count times the block size, and formats a
 * byte count for display. Each external query first checks that external storage is mounted and
 * returns -1 otherwise, which formatSize shows as "-".
 */
package br.com.telretia.pedido.mobile.util;

import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

/**
 * Espaço em disco, em bytes. Sem cartão externo montado os tamanhos externos são -1.
 */
public final class MemoryStatus {

	private static final int ERRO = -1;

	private MemoryStatus() {
	}

	private static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The long variants of StatFs are used, so the product is computed in 64-bit arithmetic.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getAvailableExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return ERRO;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getTotalExternalMemorySize() {
		if (!externalMemoryAvailable()) {
			return ERRO;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * For example 1536 gives "1,5 KB" (decimal separator of the default locale); a negative size
	 * gives "-".
	 */
	public static String formatSize(long size) {
		if (size < 0) {
			return "-";
		}
		String[] unidades = {"B", "KB", "MB", "GB", "TB"};
		double valor = size;
		int unidade = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches TB. For example,
		// 3145728 becomes 3072 and then 3, giving "3 MB". Values of 1024 TB or more stay in TB.
		while (valor >= 1024 && unidade < unidades.length - 1) {
			valor /= 1024;
			unidade++;
		}
		return new DecimalFormat("#,##0.#").format(valor) + " " + unidades[unidade];
	}
}

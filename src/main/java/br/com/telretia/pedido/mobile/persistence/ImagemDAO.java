/*
 * Gives a single shared BaseDAO for Imagem records with no queries of its own. It is created once,
 * with the first Context.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;

import br.com.telretia.pedido.mobile.domain.Imagem;

public class ImagemDAO extends BaseDAO<Imagem> {

	private static ImagemDAO dao;

	public static ImagemDAO getInstance(Context ctx) {
		if (dao == null) {
			dao = new ImagemDAO(ctx);
		}
		return dao;
	}

	private ImagemDAO(Context ctx) {
		this.ctx = ctx;
	}
}

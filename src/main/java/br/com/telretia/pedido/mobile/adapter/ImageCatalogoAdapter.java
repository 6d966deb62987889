/*
 * Shows catalogue images as decoded bitmaps, one per row. The constructor keeps the same list it
 * hands to ArrayAdapter, and getView caches the row's ImageView in an ImageHolder stored as the
 * view tag. That way a recycled row skips the findViewById lookup.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.domain.ImagemCatalogo;

import java.util.ArrayList;

public class ImageCatalogoAdapter extends ArrayAdapter<ImagemCatalogo> {
	
	Context context;
	int layoutResourceId;
	ArrayList<ImagemCatalogo> data = new ArrayList<ImagemCatalogo>();
	private LayoutInflater inflater;

	public ImageCatalogoAdapter(Context context, int layoutResourceId,
			ArrayList<ImagemCatalogo> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		// getView reads positions from this reference, so it must stay the list ArrayAdapter was
		// given, or counts and items would diverge.
		this.data = data;

		// Obtain the LayoutInflater.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ImageHolder holder = null;

		if (row == null) {
			row = inflater.inflate(layoutResourceId, null);

			holder = new ImageHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);

			row.setTag(holder);
		} else {
			// Only rows inflated here carry an ImageHolder tag, which is what makes this cast
			// hold.
			holder = (ImageHolder) row.getTag();
		}

		ImagemCatalogo picture = data.get(position);
		byte[] imagem = picture.getImagem();
		// A null image array fails at .length; bytes that cannot be decoded make decodeByteArray
		// return null.
		Bitmap bitmap = BitmapFactory.decodeByteArray(imagem, 0, imagem.length);
		
		holder.imgIcon.setImageBitmap(bitmap);
		// The picture's description becomes the content description read by accessibility
		// services.
		holder.imgIcon.setContentDescription(picture.getDescricao());
		return row;
	}

	static class ImageHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}
}

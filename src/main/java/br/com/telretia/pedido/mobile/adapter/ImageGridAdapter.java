/*
 * Supplies Imagem objects as ImageViews for either a Gallery or a grid-style AbsListView. Each
 * call to getView decodes the stored bytes into a new view and chooses padding and size by the
 * parent's type. The scale type comes from the constructor or from setScalaImagem. Count, item and
 * id are read straight from the shared list, so the list must not change without the adapter being
 * refreshed.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import br.com.telretia.pedido.mobile.domain.Imagem;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	
	private Context mContext;
    private List<Imagem> lista; 
    /**
     * Only consulted when the parent is a Gallery; true adds the 8-pixel padding there.
     */
    private Boolean miniatura = true;
    private ImageView.ScaleType scalaImagem;

    public ImageGridAdapter(Context c, List<Imagem> lista) {
        mContext = c;
        this.lista = lista;
        scalaImagem = ImageView.ScaleType.FIT_XY;
        miniatura = true;
    }
    
    public ImageGridAdapter(Context c, List<Imagem> lista, Boolean miniatura) {
        this(c, lista);
        this.miniatura = miniatura;
    }
    
    public ImageGridAdapter(Context c, List<Imagem> lista, ImageView.ScaleType scalaImagem) {
        this(c, lista);
        this.scalaImagem = scalaImagem;
    }
    
    public void setScalaImagem(ImageView.ScaleType scalaImagem) {
        this.scalaImagem = scalaImagem;
    }

    public int getCount() {
        return lista.size();
    }

    public Object getItem(int position) {
        return lista.get(position);
    }

    public long getItemId(int position) {
    	// The entity's own id is returned, so row ids stay tied to the Imagem rather than to its
    	// position.
    	return lista.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh ImageView is built on every call and convertView is not reused, so each call
        // decodes the bitmap again.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(lista.get(position).getImagem(),
        		0, lista.get(position).getImagem().length));
        
        if (Gallery.class.isInstance(parent)) {
        	// Em uma galeria
			 if (miniatura) {
				 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		         imageView.setPadding(8, 8, 8, 8);
			 }
        } else {
	        // Outside a Gallery every cell gets a fixed 85 by 85 pixel size, which is not scaled
	        // by screen density.
	        imageView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        imageView.setPadding(8, 8, 8, 8);        	
        }
        
        imageView.setScaleType(scalaImagem);
        return imageView;
    }
}

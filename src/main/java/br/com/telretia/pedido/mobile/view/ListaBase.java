/*
 * Base activity that gives subclasses a protected ListView field, which nothing here assigns.
 */
package br.com.telretia.pedido.mobile.view;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

public class ListaBase extends FragmentActivity {

	protected ListView lv;
	
}

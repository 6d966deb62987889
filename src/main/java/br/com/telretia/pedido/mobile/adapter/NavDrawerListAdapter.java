/*
 * Feeds a ListView from a list of NavDrawerItem: getCount and getItem read the list directly,
 * getItemId returns the position, and getView reuses a recycled row when one is offered, inflating
 * drawer_list_item only when it is not, then fills in that row's icon and title.
 */
package br.com.telretia.pedido.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telretia.pedido.mobile.R;
import br.com.telretia.pedido.mobile.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Linhas do menu lateral: ícone e título de cada NavDrawerItem. O contador da linha não é usado
 * e fica escondido.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the caller's list itself, not a copy, so changes made to it alter what getCount and
	 * getView return.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item keeps its id only while the order of the list
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated views, so inflation happens only for new rows;
		// the findViewById lookups below still run on every call.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);
		}

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		TextView txtCount = (TextView) convertView.findViewById(R.id.counter);

		imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
		txtTitle.setText(navDrawerItems.get(position).getTitle());
		// Set on every call, so a recycled row never shows the counter, whatever its layout had.
		txtCount.setVisibility(View.GONE);

		return convertView;
	}
}

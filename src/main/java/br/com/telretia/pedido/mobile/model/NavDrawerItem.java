package br.com.telretia.pedido.mobile.model;

/**
 * Opção do menu lateral. indice é um dos PrincipalActivity.OP_MENU_* e não a posição na lista;
 * icon é o id de um drawable.
 */
public class NavDrawerItem {

	private int indice;
	private String title;
	private int icon;

	public NavDrawerItem(int indice, String title, int icon) {
		this.indice = indice;
		this.title = title;
		this.icon = icon;
	}

	public int getIndice() {
		return indice;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}

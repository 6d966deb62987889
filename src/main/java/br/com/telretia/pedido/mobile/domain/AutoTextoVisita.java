/*
 * Maps a named visit auto-text, a name plus a descriptive text, to the autotextovisita table
 * through ORMLite. toString returns only the name, so a widget that renders items by toString
 * shows the name alone. Equality is decided by the name, with the id as fallback, and hashCode
 * uses the name alone.
 */
package br.com.telretia.pedido.mobile.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "autotextovisita")
public class AutoTextoVisita implements IEntidade {
	private static final long serialVersionUID = -7134142058102714379L;

	public static final String COL_NOME_AUTO_TEXTO = "nomatv";
	public static final String COL_DESCRICAO_AUTO_TEXTO = "desatv";

	@DatabaseField(id = true)
	private long id;

	/**
	 * Both strings start empty rather than null, so a new object compares and hashes by the empty
	 * name until one is set.
	 */
	@DatabaseField(columnName = COL_NOME_AUTO_TEXTO)
	private String nomeAutoTextoVisita = "";

	@DatabaseField(columnName = COL_DESCRICAO_AUTO_TEXTO)
	private String descricaoAutoTextoVisita = "";

	public AutoTextoVisita() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNomeAutoTextoVisita() {
		return nomeAutoTextoVisita;
	}

	public void setNomeAutoTextoVisita(String nomeAutoTextoVisita) {
		this.nomeAutoTextoVisita = nomeAutoTextoVisita;
	}

	public String getDescricaoAutoTextoVisita() {
		return descricaoAutoTextoVisita;
	}

	public void setDescricaoAutoTextoVisita(String descricaoAutoTextoVisita) {
		this.descricaoAutoTextoVisita = descricaoAutoTextoVisita;
	}

	@Override
	public String toString() {
		// Returns null when the name was set to null.
		return this.nomeAutoTextoVisita;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		AutoTextoVisita other = (AutoTextoVisita) o;
		// Two null names count as a match; when the names differ, equal ids still make the objects
		// equal.
		if (other.nomeAutoTextoVisita == null ? this.nomeAutoTextoVisita == null
				: other.nomeAutoTextoVisita.equals(this.nomeAutoTextoVisita))
			return true;
		return other.id == this.id;
	}

	@Override
	public int hashCode() {
		return nomeAutoTextoVisita == null ? 0 : nomeAutoTextoVisita.hashCode();
	}
}

/*
 * Holds one sort instruction for a query: a column name and whether it sorts ascending, which is
 * true unless set otherwise. Two instances are equal only when both column and direction match.
 */
package br.com.telretia.pedido.mobile.persistence;

public class OrdenacaoConsulta{
	public String nomeColuna;
	private boolean crescente = true;
	
	public OrdenacaoConsulta(String nomeColuna) {
		this.nomeColuna = nomeColuna;
	}
	public OrdenacaoConsulta(String nomeColuna, boolean crescente) {
		this.nomeColuna = nomeColuna;
		this.crescente = crescente;
	}
	
	public String getNomeColuna() {
		return nomeColuna;
	}
	public void setNomeColuna(String nomeColuna) {
		this.nomeColuna = nomeColuna;
	}
	public boolean isCrescente() {
		return crescente;
	}
	public void setCrescente(boolean crescente) {
		this.crescente = crescente;
	}
	
	/**
	 * Both equals and hashCode read the column name, so a null name throws a NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof OrdenacaoConsulta)) return false;

		OrdenacaoConsulta that = (OrdenacaoConsulta) o;

		if (isCrescente() != that.isCrescente()) return false;

		return getNomeColuna().equals(that.getNomeColuna());
	}
	/**
	 * For example, column "codpro" ascending hashes to 31 times the hash of "codpro", plus 1.
	 */
	@Override
	public int hashCode() {
		int result = getNomeColuna().hashCode();
		result = 31 * result + (isCrescente() ? 1 : 0);
		return result;
	}
}

/*
 * Generic data-access base over ORMLite for entities implementing IEntidade. Most methods resolve
 * the entity class, ask the application's DatabaseHelper for an ORMLite Dao for it, and then build
 * and run a query, update, count or delete. Filters come in three shapes: parallel column/value
 * arrays joined by AND (by OR in queryListForLikeOR), ParametroConsulta lists that choose the
 * operator and the conjunction for each entry, and QueryBuilders the caller has configured. Counts
 * and single-value lookups turn the builder into SQL text and run it through queryRaw, so their
 * results are read back as strings. Database errors are caught inside each method and turned into
 * sentinel results: -1 or 0 for counts and updates, null or an empty list for queries, and false
 * for writes.
 */
package br.com.telretia.pedido.mobile.persistence;

import android.content.Context;
import android.util.Log;

import br.com.telretia.pedido.mobile.PedidoAplicatioin;
import br.com.telretia.pedido.mobile.domain.IEntidade;
import br.com.telretia.pedido.mobile.util.GeradorLog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public abstract class BaseDAO<T extends IEntidade> {
	protected Context ctx;

	public String nomeTabela = "";

	public String getNomeTabela(){
		 DatabaseTable annotation = type.getAnnotation(DatabaseTable.class);  // you are looking inside the annotation for elements
	     return annotation.tableName();
	}	
	
	/**
	 * Every Dao lookup in this class goes through the helper held by the PedidoAplicatioin
	 * singleton, so all DAOs share that one helper.
	 */
	protected DatabaseHelper getHelper(){
		return PedidoAplicatioin.getInstance().getHelper();
	}

	/**
	 * Used by subclasses that declare their entity as the generic argument, for example extends
	 * BaseDAO<Cliente>; type stays null and getEntityClass resolves the class by reflection.
	 */
	public BaseDAO(){
	}
		
	/**
	 * An explicit class takes priority over the reflective lookup in getEntityClass.
	 */
	public BaseDAO(Class<T> type){
		this.type = type;
	}
	
	/**
	 * Null unless the one-argument constructor ran; getEntityClass checks this field first.
	 */
	protected Class<T> type = null;

	/**
	 * Returns the Dao typed on the resolved entity class; the other methods call
	 * getHelper().getDAO(getEntityClass()) directly instead of going through here.
	 */
	protected Dao<T, Object> getConnection() {
		return getHelper().getDAO(getEntityClass());		
	}
	
	/**
	 * Resolves the entity class: the constructor argument when one was given, otherwise the first
	 * type argument of the direct generic superclass.
	 */
	@SuppressWarnings({ "unchecked" })
	private Class<T> getEntityClass() {
		if (type != null) {
			return type;
		} else {
			try {
				// For class ClienteDAO extends BaseDAO<Cliente>, getGenericSuperclass is
				// BaseDAO<Cliente> and argument 0 is Cliente.class; if the superclass is not
				// parameterized, the cast throws and the catch below handles it.
				return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			} catch (Exception ex) {
				

				 Log.e("BaseDAO","BaseDAO.getEntityClass Erro:"+ ex.getMessage());
				 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.getEntityClass Erro:"+ ex.getMessage());
				
				// The failure is logged and null goes back to the caller, which then asks the
				// helper for a Dao of a null class.
				return null;
			}			
		}
	}

	
	/**
	 * Counts rows with ORMLite countOf.
	 */
	public long countReg(){
		try {
			return getHelper().getDAO(getEntityClass()).countOf();
		} catch (SQLException e) {	e.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.countReg Erro:"+ e.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.countReg Erro:"+ e.getMessage());
			
			// An SQLException gives 0, the same value as an empty table, so callers cannot tell
			// the two apart.
			return 0;
		}
	}	

	
	
	
	/**
	 * Wraps each single value in a one-element array and delegates to the array overload at the
	 * bottom of this group.
	 */
	public int atualizarColuna(String colunaPKWhere, Object valorPKWhere, String nomeColuna, Object valorColuna){
		
		return atualizarColuna(new String[] {colunaPKWhere}, new Object[] {valorPKWhere}, new String[] {nomeColuna}, new Object[] {valorColuna});
	}

	/**
	 * Keeps the composite WHERE arrays as they are and wraps only the single column to set.
	 */
	public int atualizarColuna(String[] colunaPKWhere, Object[] valorPKWhere, String nomeColuna, Object valorColuna){
		return atualizarColuna(colunaPKWhere, valorPKWhere, new String[] {nomeColuna}, new Object[] {valorColuna});
	}

	/**
	 * Row mapper used by buscaPojo: it receives the column names and the string values of one raw
	 * row; this default returns a new empty Object, so subclasses override it to build their own
	 * result type.
	 */
	public Object ret(String[] columnNames, String[] resultColumns) {
		return new Object();
	}
	
	/**
	 * Runs raw SQL and maps each row through ret, so the element type of the list depends on the
	 * subclass override; an SQLException gives an empty list.
	 */
	protected List<Object> buscaPojo(String sql) {
		try {
			return 	getHelper().getDAO(getEntityClass()).queryRaw(sql, new RawRowMapper<Object>() {
						@Override
						public Object mapRow(String columnNames[], String[] resultColumns) {
							// Called once per result row, so an override must not keep state
							// across rows unless it means to.
							return ret(columnNames, resultColumns);
						}
			}).getResults();
		} catch (SQLException e) {
			 Log.e("BaseDAO","BaseDAO.buscaPojo Erro:"+ e.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.buscaPojo Erro:"+ e.getMessage());
			
			e.printStackTrace();
			return new ArrayList<Object>();
		}
	}
		
	/**
	 * Runs caller-written SQL and maps rows to T with the Dao's own raw row mapper, which matches
	 * result columns to entity fields by column name.
	 */
	public List<T> queryListForQuerySQL(String sql) {
		try {
			return getHelper().getDAO(getEntityClass()).queryRaw(sql, getHelper().getDAO(getEntityClass()).getRawRowMapper()).getResults();
		} catch (SQLException e) {
			 Log.e("BaseDAO","BaseDAO.queryListForQuerySQL Erro:"+ e.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryListForQuerySQL Erro:"+ e.getMessage());
			
			e.printStackTrace();
			// Failure gives an empty list, so callers iterating the result need no null check
			// here.
			return new ArrayList<T>();
		}
	}	
	
	/**
	 * The two pairs of arrays are parallel: colunaPKWhere[i] filters by valorPKWhere[i], and
	 * nomeColuna[i] is set to valorColuna[i]; each value array needs at least as many entries as
	 * its name array.
	 */
	public int atualizarColuna(String[] colunaPKWhere, Object[] valorPKWhere, String[] nomeColuna, Object[] valorColuna) {
		// Starts at -1, the same value the catch returns, so any result other than the update
		// count means failure.
		int retorno = -1;
		try {
			UpdateBuilder<T, Object> update = getHelper().getDAO(getEntityClass()).updateBuilder();

			Where<T, Object> where = update.where();
			// Builds WHERE c0 = v0 AND c1 = v1 ...; the and() goes between conditions only, never
			// before the first one.
			for (int i = 0; i < colunaPKWhere.length; ++i) {
				if (i > 0) {
					where.and();
				}
				where.eq(colunaPKWhere[i], valorPKWhere[i]);
			}

			// Example: WHERE arrays {"id","loja"} / {5,2} and SET arrays {"status"} / {"E"} give
			// UPDATE ... SET status = 'E' WHERE id = 5 AND loja = 2.
			for (int i = 0; i < nomeColuna.length; ++i) {		
                update.updateColumnValue(nomeColuna[i], valorColuna[i]);
			}
            // update() returns the number of rows changed, 0 when no row matched the filter.
            retorno = update.update();
		} catch (SQLException e) {
			e.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.atualizarColuna Erro:"+ e.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.atualizarColuna Erro:"+ e.getMessage());
			
			return -1;
		}
		return retorno;
	}

	 /**
	  * Reloads the entity's fields from the row with the same id through ORMLite refresh and
	  * returns that call's row count; an SQLException gives -1.
	  */
	 public int recarregarObjeto(T objetoACarregar) {
	        try {

	            return getHelper().getDAO(getEntityClass()).refresh(objetoACarregar);
	        } catch (SQLException e) {
	            e.printStackTrace();
	            Log.e("BaseDAO","BaseDAO.recarregarObjeto Erro:"+ e.getMessage());
	            GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.recarregarObjeto Erro:"+ e.getMessage());
	            
	            return -1;
	        }
	 }
	
    /**
     * Returns a raw-typed builder that callers configure and pass back to queryFor, queryForFirst
     * or the protected buscaValor.
     */
    public QueryBuilder getQueryBuilder() {
        return getHelper().getDAO(getEntityClass()).queryBuilder();
    }
	
	/**
	 * Loads every row of the table; both SQLException and any other Exception give an empty list.
	 */
	public List<T> findAll() {
		try {

			return getHelper().getDAO(getEntityClass()).queryForAll();
		} catch (java.sql.SQLException sqlEx) {
			sqlEx.printStackTrace();

			 Log.e("BaseDAO","BaseDAO.findAll Erro(SQLException):"+ sqlEx.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.findAll Erro(SQLException):"+ sqlEx.getMessage());
			
			// Empty list on SQLException, unlike the ordered overload below, which returns null on
			// failure.
			return new ArrayList<T>();

		} catch (Exception ex) {
			ex.printStackTrace();

			 Log.e("BaseDAO","BaseDAO.findAll(Exception) Erro:"+ ex.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.findAll(Exception) Erro:"+ ex.getMessage());
				
			
			return new ArrayList<T>();
		}
	}

	/**
	 * Null for ascendente makes every listed column sort ascending.
	 */
	public List<T> findAll(String[] colunaOrdernar) {
	    return findAll(colunaOrdernar, null);
	}
		
	/**
	 * Orders by each non-blank column name in array order; ascendente is read at the same index i
	 * and must be at least as long as colunaOrdernar when it is not null.
	 */
	public List<T> findAll(String[] colunaOrdernar, Boolean[] ascendente) {
		try {		
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			
		if (colunaOrdernar != null) {
			for (int i=0; i < colunaOrdernar.length; ++i) {
			    // The default is ascending; it applies when ascendente is null or its entry at i
			    // is null.
			    boolean ordenar =true;
				// Null or blank names are skipped. Example: names {"nome", "", "data"} with {true,
				// null, false} give ORDER BY nome ASC, data DESC.
				if (colunaOrdernar[i] != null && colunaOrdernar[i].trim().length() > 0) {
				    
				    if (ascendente != null){
				        Boolean ordem = ascendente[i];
				        ordenar = (ordem != null ? ordem : true);
				     }
					queryBuilder.orderBy(colunaOrdernar[i], ordenar);
				}
			}
		}
		
			PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			return getHelper().getDAO(getEntityClass()).query(preparedQuery);

		} catch (java.sql.SQLException sqlEx) {
			sqlEx.printStackTrace();			
			 Log.e("BaseDAO","BaseDAO.findAll Erro(SQLException):"+ sqlEx.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.findAll() Erro(SQLException):"+ sqlEx.getMessage());												
			// Null on SQLException, so callers of this overload must check for null, unlike the
			// no-argument findAll.
			return null;
		}
	}
	

	/**
	 * queryForId returns null when no row has this id; an SQLException also gives null, so the two
	 * cases look the same to callers.
	 */
	public T findByPK(Object id) {
		try {

			return getHelper().getDAO(getEntityClass()).queryForId(id);
		} catch (SQLException ex) {

			ex.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.findByPK Erro(Exception):"+ ex.getMessage());			
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.findByPK Erro(Exception):"+ ex.getMessage());							
			return null;
		}
	}

	/**
	 * Runs a prepared query and returns its first row, or null when there are no rows or the query
	 * fails.
	 */
	public T queryForFirst(PreparedQuery<T> preparedQuery) {
		try {
			
			return getHelper().getDAO(getEntityClass()).queryForFirst(preparedQuery);

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.queryForFirst Erro(SQLException):"+ sqle.getMessage());			
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryForFirst Erro(SQLException):"+ sqle.getMessage());									
			return null;
		}
	}

	/**
	 * Runs a prepared query built by the caller, usually from getQueryBuilder; null on
	 * SQLException.
	 */
	public List<T> queryFor(PreparedQuery<T> preparedQuery) {
		try {

			return getHelper().getDAO(getEntityClass()).query(preparedQuery);

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			Log.e("BaseDAO","BaseDAO.queryFor Erro(SQLException):"+ sqle.getMessage());			
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryFor Erro(SQLException):"+ sqle.getMessage());									

			return null;
		}
	}
	
	/**
	 * Counts rows matching a list of ParametroConsulta; returns -1 when the query fails or throws
	 * at run time.
	 */
	public int contaRegistrosForParametro(List<ParametroConsulta> parametrosConsulta) {
		try {
						
			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			// COUNT(1) replaces the entity columns, so the raw result is a single row with a
			// single column.
			queryBuilder.selectRaw("COUNT(1)");
			
			// The empty selectRaw() adds no column here and only returns the same builder for
			// where() to chain from.
			Where<T, Object> where = queryBuilder.selectRaw().where();									
			
			// Each parameter picks its operator from tipo: BETWEEN reads valores[0] and
			// valores[1], IN and NOTIN take the whole valores array, ISNULL and ISNOTNULL ignore
			// valores, and the rest read valores[0].
			for (ParametroConsulta parametro : parametrosConsulta) {
	  		      if (parametro.tipo == ParametroConsulta.TipoParametro.IGUAL) {
				    where.eq(parametro.nomeColuna , parametro.valores[0]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.BETWEEN) {
					where.between(parametro.nomeColuna,parametro.valores[0],parametro.valores[1]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.LIKE) {
						where.like(parametro.nomeColuna,parametro.valores[0]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MAIOR_IGUAL) {
					  where.ge(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MAIOR) {
					  where.gt(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MENOR_IGUAL) {
					  where.le(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MENOR) {
					  where.lt(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.ISNULL) {
					  where.isNull(parametro.nomeColuna);										    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.ISNOTNULL) {
					  where.isNotNull(parametro.nomeColuna);										    

				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.IN) {
					  where.in(parametro.nomeColuna, parametro.valores);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.NOTIN) {
					  where.notIn(parametro.nomeColuna, parametro.valores);						    							
				  }
				  

				  // ORMLite's no-argument and()/or() join the clause just added with the next one,
				  // so each parameter's tipoClausula links it to the following entry and the last
				  // entry's tipoClausula is left unset. Example: [status = A with AND, total > 10]
				  // gives status = 'A' AND total > 10.
				  if (parametro.tipoClausula == ParametroConsulta.TipoClausula.AND){
					  where.and();
				  } else if (parametro.tipoClausula == ParametroConsulta.TipoClausula.OR){
					  where.or();
				  }
			}	
			
			// The builder is turned into SQL text and run through queryRaw, so the count comes
			// back as a string row.
			GenericRawResults<String[]> queryRaw = getHelper().getDAO(getEntityClass()).queryRaw(queryBuilder.prepareStatementString());
			String[] firstResult = queryRaw.getFirstResult();
			
			// COUNT always yields exactly one row, so firstResult[0] holds a string such as "42",
			// which is parsed to an int.
			return Integer.parseInt(firstResult[0]);
			

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.contaRegistrosForParametro Erro(SQLException):"+ sqle.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.contaRegistrosForParametro() Erro(SQLException):"+ sqle.getMessage() +":"+sqle.getSQLState() +":"+sqle.getErrorCode());
									 
			return -1;
		} catch (RuntimeException rte) {
			 rte.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.contaRegistrosForParametro Erro(RuntimeException):"+ rte.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.contaRegistrosForParametro() Erro(RuntimeException):"+ rte.getMessage());
		}		
		// Reached after a RuntimeException, for example a parameter whose valores array is too
		// short for its operator.
		return -1;
	}
			
	/**
	 * Counts every row in the table with a raw COUNT(1).
	 */
	public int contaRegistros() {
		try {
		    // base de dados ainda nao disponivel
		    if (!PedidoAplicatioin.getInstance().getBaseDadosOK()){
		            // Returns 0 rather than -1, so callers see "no rows" while the database is not
		            // ready, not an error.
		            return 0;
		    }
		    			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			queryBuilder.selectRaw("COUNT(1)");
			
			GenericRawResults<String[]> queryRaw = getHelper().getDAO(getEntityClass()).queryRaw(queryBuilder.prepareStatementString());
			String[] firstResult = queryRaw.getFirstResult();
			
			return Integer.parseInt(firstResult[0]);
			

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.contaRegistros Erro(SQLException):"+ sqle.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.contaRegistros Erro(SQLException):"+ sqle.getMessage());									
			return -1;
		} catch (RuntimeException rte) {
			 rte.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.contaRegistros Erro(RuntimeException):"+ rte.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.contaRegistros Erro(RuntimeException):"+ rte.getMessage());    												
		} catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseDAO","BaseDAO.contaRegistros Erro(Exception):"+ e.getMessage());
            GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.contaRegistros Erro(Exception):"+ e.getMessage());                                                
    }
		return -1;
	}

	
	/**
	 * Shortcut for counting with a single equality filter.
	 */
	public int contaRegistros(String nomeColuna,Object valorColuna) {
		return contaRegistros(new String[] {nomeColuna}, new Object[] {valorColuna});		
	}

	/**
	 * Counts rows where nomeColuna[i] = valorColuna[i] for every index, all joined by AND; the
	 * value array needs at least as many entries as the name array.
	 */
	public int contaRegistros(String[] nomeColuna,Object[] valorColuna) {
		try {
	
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			queryBuilder.selectRaw("COUNT(1)");
			
			Where<T, Object> where = queryBuilder.selectRaw().where();									
			
			for (int i =0;i < nomeColuna.length; ++i) {
				
				  if (i > 0){
					  where.and();
				  }									
				  
					where.eq(nomeColuna[i] , valorColuna[i]);									
			}					
			
			// Writes the generated SQL to the Android info log before it runs; the statement
			// string is built a second time on the next line.
			Log.i("SQL:", queryBuilder.prepareStatementString());
			
			GenericRawResults<String[]> queryRaw = getHelper().getDAO(getEntityClass()).queryRaw(queryBuilder.prepareStatementString());
			String[] firstResult = queryRaw.getFirstResult();
			
			return Integer.parseInt(firstResult[0]);
	

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			Log.e("BaseDAO","BaseDAO.contaRegistros Erro(SQLException):"+ sqle.getMessage());
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.contaRegistros Erro(SQLException):"+ sqle.getMessage());									
			return -1;
		} catch (RuntimeException rte) {
			 rte.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.contaRegistros Erro(RuntimeException):"+ rte.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.contaRegistros Erro(RuntimeException):"+ rte.getMessage());
		} catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseDAO","BaseDAO.contaRegistros Erro(Exception):"+ e.getMessage());
            GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.contaRegistros Erro(Exception):"+ e.getMessage());                                                
    }
		return -1;
	}
	
	/**
	 * valor is a raw select expression, such as a column name or an aggregate. It is filtered by
	 * coluna = val. Returns the first column of the first row as queryRaw produced it, so callers
	 * convert the type themselves. Returns null when no row matches or on SQLException.
	 */
	public Object buscaValor(String valor,String coluna, Object val) {
		try {	
			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			queryBuilder.selectRaw(valor).where().eq(coluna, val);
			GenericRawResults<String[]> queryRaw = getHelper().getDAO(getEntityClass()).queryRaw(queryBuilder.prepareStatementString());
			// queryRaw yields String[] rows, so even a numeric aggregate such as SUM comes back as
			// its text form.
			Object[] firstResult = queryRaw.getFirstResult();
			
			return firstResult == null ? null : firstResult[0];
		
		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.buscaValor Erro(SQLException):"+ sqle.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.buscaValor Erro(SQLException):"+ sqle.getMessage());                									
			return null;
		} 

	}
	
	/**
	 * Runs a builder the caller has already configured. Only the first column of the first row is
	 * returned, or null when there is no row.
	 */
	protected Object buscaValor(QueryBuilder<T, Object> builder) {
		try {	
			
			// The caller's builder decides both the selected expression and the filter; only the
			// SQL text is taken from it.
			GenericRawResults<String[]> queryRaw = getHelper().getDAO(getEntityClass()).queryRaw(builder.prepareStatementString());
			Object[] firstResult = queryRaw.getFirstResult();
			
			return firstResult == null ? null : firstResult[0];
		
		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.buscaValor Erro(SQLException):"+ sqle.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.buscaValor Erro(SQLException):"+ sqle.getMessage());                									
			return null;
		} 
	}	
	
	/**
	 * Selects the ColunasPretendidas expressions under an AND-joined equality filter and returns
	 * the first row's values as strings, or null when no row matches or the query fails.
	 */
	public Object[] buscaValoresPorFiltro(String[] ColunasPretendidas, String[] nomeColuna,Object[] valorColuna) {
		try {

			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			
			// selectRaw with several names builds one SELECT list, so the returned array follows
			// the order of ColunasPretendidas.
			Where<T, Object> where = queryBuilder.selectRaw(ColunasPretendidas).where();
			
			for (int i = 0; i < nomeColuna.length ; ++i) {
				if (i > 0) {
					where.and();
				}
				
				where.eq(nomeColuna[i], valorColuna[i]);
			}
			
			GenericRawResults<String[]> queryRaw = getHelper().getDAO(getEntityClass()).queryRaw(queryBuilder.prepareStatementString());
			return queryRaw.getFirstResult();
					

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.buscaValoresPorFiltro Erro(SQLException):"+ sqle.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.buscaValoresPorFiltro Erro(SQLException):"+ sqle.getMessage());
			 			
			return null;
		} 

	}	
	
	/**
	 * Like the single-column buscaValor, but with an AND-joined filter over parallel arrays; no
	 * filter at all when nomeColuna is null or empty.
	 */
	public Object buscaValor(String valor, String[] nomeColuna,Object[] valorColuna) {
		try {

			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			queryBuilder.selectRaw(valor);

			// Skipping where() when nothing is given runs the select over the whole table, for
			// example buscaValor("MAX(id)", null, null).
			if (nomeColuna != null && nomeColuna.length > 0) {
				Where<T, Object> where = queryBuilder.where();
				
				for (int i = 0; i < nomeColuna.length ; ++i) {
					if (i > 0) {
						where.and();
					}
					
					where.eq(nomeColuna[i], valorColuna[i]);
				}
			}
			
			GenericRawResults<String[]> queryRaw = getHelper().getDAO(getEntityClass()).queryRaw(queryBuilder.prepareStatementString());
			Object[] firstResult = queryRaw.getFirstResult();
			// Returns null both when no row matches and when a row came back without columns.
			if (firstResult != null && firstResult.length != 0) {
				return firstResult[0];
			}
			return null;
					

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.buscaValor Erro(SQLException):"+ sqle.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.buscaValor() Erro(SQLException):"+ sqle.getMessage());									
			return null;
		} 

	}


	/**
	 * Fetches every row with coluna = valor and keeps only the first; null when there is none or
	 * the query fails.
	 */
	public T queryForEq(String coluna, Object valor) {
		try {
			List<T> lista = getHelper().getDAO(getEntityClass()).queryForEq(coluna, valor);
			return lista.isEmpty() ? null : lista.get(0);
		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();

			 Log.e("BaseDAO","BaseDAO.queryForEq Erro(SQLException):"+ sqle.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryForEq() Erro(SQLException):"+ sqle.getMessage());													
			return null;
		}
	}

	/**
	 * AND-joined equality filter over parallel arrays; returns the first matching entity or null.
	 */
	public T queryForEq(String[] coluna, Object[] valor) {
		try {
			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			Where<T,Object> where = queryBuilder.selectRaw().where();
			for (int i=0; i < coluna.length; ++i) {
				if (i > 0) {
					where.and();
				}
				
				where.eq(coluna[i], valor[i]);
			}
			
	        // queryForFirst takes only the first row the query returns; the rest of the matches
	        // are not returned.
	        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			
			return getHelper().getDAO(getEntityClass()).queryForFirst(preparedQuery);

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();

			Log.e("BaseDAO","BaseDAO.queryForEq Erro(SQLException):"+ sqle.getMessage());
			
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryForEq() Erro(SQLException):"+ sqle.getMessage());												
			return null;
		}
	}
	
	/**
	 * Builds the same tipo-driven filter and tipoClausula chaining as contaRegistrosForParametro
	 * and returns the first matching entity, or null when none matches or the query fails.
	 */
	public T queryForParametro(List<ParametroConsulta> parametrosConsulta) {
		try {
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			Where<T,Object> where = queryBuilder.selectRaw().where();
			
			for (ParametroConsulta parametro : parametrosConsulta) {
	  		      if (parametro.tipo == ParametroConsulta.TipoParametro.IGUAL) {
				    where.eq(parametro.nomeColuna , parametro.valores[0]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.BETWEEN) {
					where.between(parametro.nomeColuna,parametro.valores[0],parametro.valores[1]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.LIKE) {
						where.like(parametro.nomeColuna,parametro.valores[0]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MAIOR_IGUAL) {
					  where.ge(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MAIOR) {
					  where.gt(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MENOR_IGUAL) {
					  where.le(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MENOR) {
					  where.lt(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.ISNULL) {
					  where.isNull(parametro.nomeColuna);										    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.ISNOTNULL) {
					  where.isNotNull(parametro.nomeColuna);										    

				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.IN) {
					  where.in(parametro.nomeColuna, parametro.valores);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.NOTIN) {
					  where.notIn(parametro.nomeColuna, parametro.valores);						    							
				  }
				  

				  if (parametro.tipoClausula == ParametroConsulta.TipoClausula.AND){
					  where.and();
				  } else if (parametro.tipoClausula == ParametroConsulta.TipoClausula.OR){
					  where.or();
				  }
			}			
			
	        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
			
			return getHelper().getDAO(getEntityClass()).queryForFirst(preparedQuery);

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			Log.e("BaseDAO","BaseDAO.queryForParametro Erro(SQLException):"+ sqle.getMessage());
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryForParametro() Erro(SQLException):"+ sqle.getMessage() +":"+sqle.getSQLState() +":"+sqle.getErrorCode());			
			return null;
		} catch (RuntimeException rte) {
			 rte.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.queryForParametro Erro(RuntimeException):"+ rte.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryForParametro() Erro(RuntimeException):"+ rte.getMessage());				
	    }
		return null;
		

	}
	
	/**
	 * Turns each name into an OrdenacaoConsulta built with only the column name and delegates to
	 * the list overload; any exception gives null.
	 */
	public List<T> queryListForParametro(List<ParametroConsulta> parametrosConsulta,String[] colunaOrdernar, int limit) {		
		try {
		    List<OrdenacaoConsulta> ordenacao = null; 

		    if (colunaOrdernar != null && colunaOrdernar.length > 0) {
		        ordenacao = new ArrayList<OrdenacaoConsulta>();
		        for (String nomeCol : colunaOrdernar) {
		            OrdenacaoConsulta ordem = new OrdenacaoConsulta(nomeCol);
		            ordenacao.add(ordem); 
		        }
		    }
  		  // A null or empty colunaOrdernar leaves ordenacao null, and the delegate then adds no
  		  // ORDER BY.
  		  return queryListForParametro(parametrosConsulta, ordenacao, limit);
		    
  		} catch (Exception e) {
            e.printStackTrace();
            Log.e("BaseDAO","BaseDAO.queryListForParametro Erro(Exception):"+ e.getMessage());
            GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryListForParametro() Erro(Exception):"+ e.getMessage());
            return null;
        }
  		  
	}

    /**
     * Main list query: runs the ParametroConsulta filter, then the optional ordering and limit,
     * and returns the matching entities or null on failure.
     */
    public List<T> queryListForParametro(List<ParametroConsulta> parametrosConsulta, List<OrdenacaoConsulta> colunasOrdenacao, int limit) {      
		try {	
			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			// This is the only filter chain in the class that also handles DIFERENTE, mapped to
			// ne().
			Where<T,Object> where = queryBuilder.where();
			
			for (ParametroConsulta parametro : parametrosConsulta) {
	  		      if (parametro.tipo == ParametroConsulta.TipoParametro.IGUAL) {
				    where.eq(parametro.nomeColuna , parametro.valores[0]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.DIFERENTE) {
	                where.ne(parametro.nomeColuna , parametro.valores[0]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.BETWEEN) {
					where.between(parametro.nomeColuna,parametro.valores[0],parametro.valores[1]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.LIKE) {
						where.like(parametro.nomeColuna,parametro.valores[0]);
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MAIOR_IGUAL) {
					  where.ge(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MAIOR) {
					  where.gt(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MENOR_IGUAL) {
					  where.le(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.MENOR) {
					  where.lt(parametro.nomeColuna,parametro.valores[0]);						    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.ISNULL) {
					  where.isNull(parametro.nomeColuna);										    
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.ISNOTNULL) {
					  where.isNotNull(parametro.nomeColuna);										    
                  } else if (parametro.tipo == ParametroConsulta.TipoParametro.IN) {
                    where.in(parametro.nomeColuna, parametro.valores);                                            
				  } else if (parametro.tipo == ParametroConsulta.TipoParametro.NOTIN) {
					  where.notIn(parametro.nomeColuna, parametro.valores);						    							
				  }
				  

				  // The conjunction attaches to the following parameter's clause, as in
				  // contaRegistrosForParametro; the last entry leaves tipoClausula unset.
				  if (parametro.tipoClausula == ParametroConsulta.TipoClausula.AND){
					  where.and();
				  } else if (parametro.tipoClausula == ParametroConsulta.TipoClausula.OR){
					  where.or();
				  }
			}			
			
			// Order entries are applied in list order, each with its own direction from
			// isCrescente().
			if (colunasOrdenacao != null) {
    			for (OrdenacaoConsulta coluna : colunasOrdenacao) {
    			    queryBuilder.orderBy(coluna.getNomeColuna(), coluna.isCrescente());
                }
			}
			
			// Zero or a negative value means no LIMIT; the convenience overloads pass -1.
			if (limit > 0) {
			    queryBuilder.limit(new Long(limit));
			}
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();
            
			return getHelper().getDAO(getEntityClass()).query(preparedQuery);

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();
			Log.e("BaseDAO","BaseDAO.queryListForParametro Erro(SQLException):"+ sqle.getMessage());
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryListForParametro() Erro(SQLException):"+ sqle.getMessage());									
			return null;
		} catch (RuntimeException rte) {
			 rte.printStackTrace();
			 Log.e("BaseDAO","BaseDAO.queryListForParametro Erro(RuntimeException):"+ rte.getMessage());
			 GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryListForParametro() Erro(RuntimeException):"+ rte.getMessage());									
	    }
		return null;
		
	}

	/**
	 * List query with no row limit.
	 */
	public List<T> queryListForParametro(List<ParametroConsulta> parametrosConsulta, String[] colunaOrdernar) {		
		return this.queryListForParametro(parametrosConsulta, colunaOrdernar, -1);
	}

   /**
    * Wraps one parameter in a list; the row limit is -1, so there is none.
    */
   public List<T> queryListForParametro(ParametroConsulta parametroConsulta, List<OrdenacaoConsulta> colunaOrdernar) {      
        List<ParametroConsulta> parametros = new ArrayList<ParametroConsulta>();
        parametros.add(parametroConsulta);
        return this.queryListForParametro(parametros, colunaOrdernar, -1);
    }

	/**
	 * Wraps one parameter in a list; the String[] ordering goes through the overload that builds
	 * OrdenacaoConsulta entries.
	 */
	public List<T> queryListForParametro(ParametroConsulta parametroConsulta, String[] colunaOrdernar) {		
		List<ParametroConsulta> parametros = new ArrayList<ParametroConsulta>();
		parametros.add(parametroConsulta);
		return this.queryListForParametro(parametros, colunaOrdernar, -1);
	}

	
	/**
	 * AND-joined equality list with no ordering.
	 */
	public List<T> queryListForEq(String[] coluna, Object[] valor) {
		
		return queryListForEq(coluna, valor, null);
		
	}
	
	/**
	 * valor is used as the LIKE pattern as it stands, so callers add their own % wildcards, for
	 * example "%silva%".
	 */
	public List<T> queryListForLike(String coluna, Object valor, String orderBy) {
		try {
			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			Where<T,Object> where = queryBuilder.where();			
				where.like(coluna, valor);
			
			// orderBy is a raw SQL ORDER BY fragment such as "nome DESC"; null or blank leaves the
			// order to the database.
			if (orderBy != null && !orderBy.trim().equals("")) {				
				queryBuilder.orderByRaw(orderBy);
			}
			
	        PreparedQuery<T> preparedQuery = queryBuilder.prepare();

			return getHelper().getDAO(getEntityClass()).query(preparedQuery);

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();

			Log.e("BaseDAO","BaseDAO.queryListForLike Erro(SQLException):"+ sqle.getMessage());
			
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryListForLike() Erro(SQLException):"+ sqle.getMessage());
												
			return null;
		}

	}

	/**
	 * Matches rows where any of the columns is LIKE its pattern at the same index, joined by OR;
	 * orderBy works as in queryListForLike.
	 */
	public List<T> queryListForLikeOR(String[] coluna, Object[] valor, String orderBy) {
		try {
			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			Where<T,Object> where = queryBuilder.where();			

			// Example: columns {"nome","fantasia"} with {"%ab%","%ab%"} give nome LIKE '%ab%' OR
			// fantasia LIKE '%ab%'.
			for (int i=0; i < coluna.length; ++i) {
				if (i > 0) {
					where.or();
				}
				
				where.like(coluna[i], valor[i]);
			}
			
			if (orderBy != null && !orderBy.trim().equals("")) {				
				queryBuilder.orderByRaw(orderBy);
			}
			
	        PreparedQuery<T> preparedQuery = queryBuilder.prepare();

			return getHelper().getDAO(getEntityClass()).query(preparedQuery);

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();

			Log.e("BaseDAO","BaseDAO.queryListForLike Erro(SQLException):"+ sqle.getMessage());
			
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryListForLike() Erro(SQLException):"+ sqle.getMessage());
												
			return null;
		}

	}


	

	/**
	 * AND-joined equality list over parallel arrays with an optional raw ORDER BY fragment;
	 * returns null on SQLException.
	 */
	public List<T> queryListForEq(String[] coluna, Object[] valor, String orderBy) {
		try {	
			
			QueryBuilder<T, Object> queryBuilder = getHelper().getDAO(getEntityClass()).queryBuilder();
			Where<T,Object> where = queryBuilder.where();
				
			for (int i=0; i < coluna.length; ++i) {
				if (i > 0) {
					where.and();
				}
				
				where.eq(coluna[i], valor[i]);
			}
			
			if (orderBy != null && !orderBy.trim().equals("")) {				
				queryBuilder.orderByRaw(orderBy);
			}
			
	        PreparedQuery<T> preparedQuery = queryBuilder.prepare();

			return getHelper().getDAO(getEntityClass()).query(preparedQuery);

		} catch (java.sql.SQLException sqle) {
			sqle.printStackTrace();

			Log.e("BaseDAO","BaseDAO.queryListForEq Erro(SQLException):"+ sqle.getMessage());
			
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.queryListForEq() Erro(SQLException):"+ sqle.getMessage());									
			return null;
		}

	}

	
	/**
	 * Inserts the entity when its id has no row yet, otherwise updates that row; true when ORMLite
	 * reports at least one line changed.
	 */
	public boolean createOrUpdate(T entidade) {
		try {
			
			return getHelper().getDAO(getEntityClass()).createOrUpdate(entidade).getNumLinesChanged() > 0;

		} catch (SQLException sqle) {
			sqle.printStackTrace();

			Log.e("BaseDAO","BaseDAO.createOrUpdate Erro(SQLException):"+ sqle.getMessage());
			
			GeradorLog.getInstance().log(Level.WARNING,"BaseDAO.createOrUpdate() Erro(SQLException):"+ sqle.getMessage());									
			// Unboxes to false, the same value as "no line changed", so callers cannot tell a
			// failure from a no-op.
			return Boolean.FALSE;
		}
	}


	
	/**
	 * Deletes by the entity's id; true only when at least one row was removed.
	 */
	public boolean delete(T entidade) {
		int deletados = 0;
		try {
			deletados = getHelper().getDAO(getEntityClass()).delete(entidade);
		} catch (SQLException e) {			
			e.printStackTrace();
			// Unlike the other methods, this failure only prints the stack trace and is not
			// written to Log or GeradorLog.
			return Boolean.FALSE;
		}
		return deletados > 0;
	}

	/**
	 * Deletes every entity in the list in one Dao call; true when at least one row was removed, so
	 * a partial delete also returns true.
	 */
	public boolean delete(List<T> entidade) {
		int deletados = 0;
		try {
			deletados = getHelper().getDAO(getEntityClass()).delete(entidade);
		} catch (SQLException e) {			
			e.printStackTrace();
			return Boolean.FALSE;
		}
		return deletados > 0;
	}
	
	
}

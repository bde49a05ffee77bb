/*
 * Runs SQL statements described by an SQLConfig: runtime parameters are gathered by name,
 * substituted into #name# placeholders by doparams, and the resulting text is run through a
 * DBQuery from a cached manager created for the config's context. The config type selects the
 * outcome: 0 returns a list (paged when allowpage is set), 1 returns a single object, and execute
 * sends any other type to executeForUpdate. getList, getObject and ddl first insist on types 0, 1
 * and 2 respectively. Result classes named in the config pick a typed, complex or untyped query,
 * and each call closes its manager before returning.
 */
package zt.verip.web.sql;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.SH;
import zt.verip.sql.sql.DBContext;
import zt.verip.sql.sql.DBObjectManager;
import zt.verip.sql.sql.DBObjectManagerFactory;
import zt.verip.sql.sql.DBQuery;
import zt.verip.sql.sql.TripSQLException;
import zt.verip.web.core.Sys;

public final class SQLExecutor {
	public static Object execute(SQLConfig sqlc,SQLRuntimeParameter ...params){
		// Parameters are keyed by name, so when two share a name the later one wins; a null array
		// gives an empty map, leaving every placeholder to its default.
		Map<String,SQLRuntimeParameter> ps = new HashMap<String,SQLRuntimeParameter>();
		if(params !=null){
			for(SQLRuntimeParameter sqlp : params){
				ps.put(sqlp.getName(), sqlp);
			}
		}
		return execute(sqlc,ps);
	}
	public static Object execute(SQLConfig sqlc,int page,int pageSize,SQLRuntimeParameter ...params){
		// Same collection step as above, then page and pageSize go to the paged overload, which
		// clamps them.
		Map<String,SQLRuntimeParameter> ps = new HashMap<String,SQLRuntimeParameter>();
		if(params !=null){
			for(SQLRuntimeParameter sqlp : params){
				ps.put(sqlp.getName(), sqlp);
			}
		}
		return execute(sqlc,ps,page,pageSize);
	}
	/**
	 * Replaces each #name# placeholder in the configured SQL with the runtime
	 * value (or the parameter default), formatted according to the parameter type:
	 * 0 long, 1 double, 2 string, 3 date, 4 date-time, 5 time.
	 */
	public static String doparams(SQLConfig c,Map<String,SQLRuntimeParameter> params){
		String sql = c.getSql();
		List<SQLParameter> ps = c.getParams();
		for(SQLParameter sp : ps){
			String rp = "#"+sp.getName()+"#";
			SQLRuntimeParameter runp = params.get(sp.getName());
			// The default is the def attribute string; a runtime value replaces it only when both
			// the runtime parameter and its value are non-null.
			Object value=sp.getDef();
			if(runp !=null && runp.getValue() !=null){
				value = runp.getValue();
			}
			if(sp.getType() == 0){
				// Parsing then re-stringifying normalises the number, so "042" becomes "42"; a
				// value such as "4.5", or a missing default, makes parseLong throw, and the
				// calling method wraps that in TripSQLException.
				value = Long.parseLong(value+"")+"";
			}else if(sp.getType() == 1){
				// Written in Double.toString form, so "3" becomes "3.0".
				value = Double.parseDouble(value+"")+"";
			}else if(sp.getType() == 2){
				value = Sys.rp(value+"")+"";
			}else if(sp.getType() == 3){
				// Date-like values are formatted; anything else, including a string already in
				// date form, goes through Sys.rp as type 2 values do.
				if(value instanceof Date ){
					value = DTM.dateFormat("yyyy-hmm-hdd", (Date)value);
				}else if(value instanceof Calendar) {
					value = DTM.dateFormat("yyyy-hmm-hdd",(Calendar)value);
				}else if(value instanceof Timestamp 
						|| value instanceof java.sql.Date){
					value = DTM.dateFormat("yyyy-hmm-hdd",(Date)value);
				}else{
					value = Sys.rp(value+"");
				}
			}else if(sp.getType() == 4){
				if(value instanceof Date ){
					value = DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS", (Date)value);
				}else if(value instanceof Calendar) {
					value = DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS",(Calendar)value);
				}else{
					value = Sys.rp(value+"");
				}
			}else if(sp.getType() == 5){
				if(value instanceof Date ){
					value = DTM.dateFormat("HHH:HMM:HSS", (Date)value);
				}else if(value instanceof Calendar) {
					value = DTM.dateFormat("HHH:HMM:HSS",(Calendar)value);
				}else{
					value = Sys.rp(value+"");
				}
			}
			// Replacement runs on the whole accumulated SQL in list order, so text substituted for
			// one parameter is searched again for later placeholders; placeholders with no
			// declared parameter stay in the SQL, and types above 5 are inserted as value+""
			// unchanged.
			sql=SH.$replace(sql,rp, value+"");
		}
		return sql;
	}
	// Resolves the comma-separated result class names; any failure yields null.
	private static Class<?>[] getclz(SQLConfig c){
		// Names are split on commas without trimming, so "a.B, c.D" looks up " c.D"; any lookup
		// failure discards the whole array and returns null, which callers treat as having no
		// result class.
		Class<?>[] cs=null;
		try{
			if(c.getResult() !=null && !"".equals(c.getResult())){
				String[] rs = c.getResult().split(",");
				cs = new Class[rs.length];
				for(int i = 0 ; i < rs.length ; i++){
					cs[i] = Class.forName(rs[i]);
				}
			}
		}catch(Exception ex){
			
		}
		return cs;
	} 
	@SuppressWarnings("unchecked")
	public static Object execute(SQLConfig c,Map<String,SQLRuntimeParameter> params){
		try {
			String sql= doparams(c,params);
			// A new factory and cached manager are made per call; the manager is obtained before
			// the inner try, so if creating it fails there is nothing to close and the outer catch
			// reports the error.
			DBObjectManagerFactory fac= DBContext.createDBFactory(c.getContext());
			DBObjectManager ma = fac.createCachedManager();
			try {
				DBQuery q =null;
				if(c.getType() == 0 || c.getType() == 1){
					Class<?>[] cs=getclz(c);
					// Two or more classes build a complex query, exactly one builds a typed query,
					// and none builds an untyped query.
					if(cs !=null && cs.length>1){
						q = ma.createComplexDBQuery(sql, cs);
					}else if(cs !=null && cs.length == 1){
						q =ma.createDBQuery(sql, cs[0]);
					}else{
						q= ma.createDBQuery(sql);
					}
					if(c.getType() == 0  && !c.isAllowpage()){
						return q.getList();
					}else if(c.getType() == 0  && c.isAllowpage()){
						// Without explicit paging, this overload returns the first page at the
						// config's default size.
						return q.getList(1, c.getDefpagesize());
					}else if(c.getType() == 1){
						return q.getObject();
					}
				}else{
					q= ma.createDBQuery(sql);
					// Every type other than 0 and 1 is run as a statement through
					// executeForUpdate.
					return  q.executeForUpdate();
				}
				
			} finally {
				if (ma != null)
					ma.close();
			}
		} catch (Exception ex) {
			// Every failure, including parameter parsing, becomes a TripSQLException; the message
			// shows the configured SQL before substitution, not the text actually run.
			throw new TripSQLException("Execute executeSQL:"+c.getName()+"/"+c.getSql()+"\r\n"+ ex.getMessage());
		}
		return null;
	}
	@SuppressWarnings("unchecked")
	public static Object execute(SQLConfig c,Map<String,SQLRuntimeParameter> params,int page,int pageSize){
		try {
			String sql= doparams(c,params);
			DBObjectManagerFactory fac= DBContext.createDBFactory(c.getContext());
			DBObjectManager ma = fac.createCachedManager();
			try {
				// Clamping: page 0 becomes 1, and pageSize 0 falls back to defpagesize, or to 1 if
				// that is also below 1; so page 0, size 0 and default 20 query page 1 of size 20.
				if(page < 1)page=1;
				if(pageSize < 1)pageSize=c.getDefpagesize();
				if(pageSize < 1)pageSize=1;
				DBQuery q =null;
				if(c.getType() == 0 || c.getType() == 1){
					Class<?>[] cs=getclz(c);
					if(cs !=null && cs.length>1){
						q = ma.createComplexDBQuery(sql, cs);
					}else if(cs !=null && cs.length == 1){
						q =ma.createDBQuery(sql, cs[0]);
					}else{
						q= ma.createDBQuery(sql);
					}
					if(c.getType() == 0  && !c.isAllowpage()){
						return q.getList();
					}else if(c.getType() == 0  && c.isAllowpage()){
						// When allowpage is false, the caller's page and pageSize are ignored and
						// the full list is returned.
						return q.getList(page, pageSize);
					}else if(c.getType() == 1){
						return q.getObject();
					}
				}else{
					q= ma.createDBQuery(sql);
					return  q.executeForUpdate();
				}
			} finally {
				if (ma != null)
					ma.close();
			}
		} catch (Exception ex) {
			throw new TripSQLException("Execute executeSQL:"+c.getName()+"/"+c.getSql()+"\r\n"+ ex.getMessage());
		}
		return null;
	}
	/**
	 * One instance, shared by every call that returns it.
	 */
	static private DataList<?> EMPTY_LIST=new DataList();
	@SuppressWarnings("unchecked")
	static public DataList<?> getList(SQLConfig c,Map<String,SQLRuntimeParameter> params,int page,int pageSize){
		// The type check sits outside the try, so this error is thrown directly rather than
		// wrapped as an Execute error.
		if(c.getType() != 0 ){
			throw new TripSQLException("Error ListSQL:"+c.getName()+"/"+c.getSql());
		}
		try {
			String sql= doparams(c,params);
			DBObjectManagerFactory fac= DBContext.createDBFactory(c.getContext());
			DBObjectManager ma = fac.createCachedManager();
			try {
				if(page < 1)page=1;
				if(pageSize < 1)pageSize=c.getDefpagesize();
				if(pageSize < 1)pageSize=1;
				DBQuery q =null;
				Class<?>[] cs=getclz(c);
				if(cs !=null && cs.length>1){
					q = ma.createComplexDBQuery(sql, cs);
				}else if(cs !=null && cs.length == 1){
					q =ma.createDBQuery(sql, cs[0]);
				}else{
					q= ma.createDBQuery(sql);
				}
				if( !c.isAllowpage()){
					return q.getList();
				}else if(c.isAllowpage()){
					return q.getList(page, pageSize);
				}
			} finally {
				if (ma != null)
					ma.close();
			}
		} catch (Exception ex) {
			throw new TripSQLException("Execute ListSQL:"+c.getName()+"/"+c.getSql()+"\r\n"+ ex.getMessage());
		}
		return EMPTY_LIST;
	}
	/**
	 * Always returns the full list, ignoring allowpage, unlike execute, which pages type 0 configs
	 * that allow it.
	 */
	@SuppressWarnings("unchecked")
	static public DataList<?> getList(SQLConfig c,Map<String,SQLRuntimeParameter> params){
		if(c.getType() != 0 ){
			throw new TripSQLException("Error ListSQL:"+c.getName()+"/"+c.getSql());
		}
		try {
			String sql= doparams(c,params);
			DBObjectManagerFactory fac= DBContext.createDBFactory(c.getContext());
			DBObjectManager ma = fac.createCachedManager();
			try {
				DBQuery q =null;
				if(c.getType() == 0 || c.getType() == 1){
					Class<?>[] cs=getclz(c);
					if(cs !=null && cs.length>1){
						q = ma.createComplexDBQuery(sql, cs);
					}else if(cs !=null && cs.length == 1){
						q =ma.createDBQuery(sql, cs[0]);
					}else{
						q= ma.createDBQuery(sql);
					}
					return q.getList();
				}
			} finally {
				if (ma != null)
					ma.close();
			}
		} catch (Exception ex) {
			throw new TripSQLException("Execute ListSQL:"+c.getName()+"/"+c.getSql()+"\r\n"+ ex.getMessage());
		}
		return EMPTY_LIST;
	}
	@SuppressWarnings("unchecked")
	static public Object getObject(SQLConfig c,Map<String,SQLRuntimeParameter> params){
		if(c.getType() != 1 ){
			throw new TripSQLException("Error GetObject:"+c.getName()+"/"+c.getSql());
		}
		try {
			String sql= doparams(c,params);
			DBObjectManagerFactory fac= DBContext.createDBFactory(c.getContext());
			DBObjectManager ma = fac.createCachedManager();
			try {
				DBQuery q =null;
					Class<?>[] cs=getclz(c);
					if(cs !=null && cs.length>1){
						q = ma.createComplexDBQuery(sql, cs);
					}else if(cs !=null && cs.length == 1){
						q =ma.createDBQuery(sql, cs[0]);
					}else{
						q= ma.createDBQuery(sql);
					}
					return q.getObject();
			} finally {
				if (ma != null)
					ma.close();
			}
		} catch (Exception ex) {
			throw new TripSQLException("Execute GetObject:"+c.getName()+"/"+c.getSql()+"\r\n"+ ex.getMessage());
		}
	}
	/**
	 * Casts the single result with clz; a result of another class makes cast throw, which is
	 * rethrown as TripSQLException, while a null result passes through as null.
	 */
	@SuppressWarnings("unchecked")
	static public <T>T getObject(SQLConfig c,Map<String,SQLRuntimeParameter> params,Class<?> clz){
		if(c.getType() != 1 ){
			throw new TripSQLException("Error GetObject:"+c.getName()+"/"+c.getSql());
		}
		try {
			String sql= doparams(c,params);
			DBObjectManagerFactory fac= DBContext.createDBFactory(c.getContext());
			DBObjectManager ma = fac.createCachedManager();
			try {
				DBQuery q =null;
					Class<?>[] cs=getclz(c);
					if(cs !=null && cs.length>1){
						q = ma.createComplexDBQuery(sql, cs);
					}else if(cs !=null && cs.length == 1){
						q =ma.createDBQuery(sql, cs[0]);
					}else{
						q= ma.createDBQuery(sql);
					}
					return (T)clz.cast(q.getObject());
			} finally {
				if (ma != null)
					ma.close();
			}
		} catch (Exception ex) {
			throw new TripSQLException("Execute GetObject:"+c.getName()+"/"+c.getSql()+"\r\n"+ ex.getMessage());
		}
	}
	/**
	 * Accepts only type 2 configs and ignores any result classes, always building an untyped query
	 * and returning its executeForUpdate value.
	 */
	@SuppressWarnings("unchecked")
	static public int ddl(SQLConfig c,Map<String,SQLRuntimeParameter> params){
		if(c.getType() != 2 ){
			throw new TripSQLException("Error ddl:"+c.getName()+"/"+c.getSql());
		}
		try {
			String sql= doparams(c,params);
			DBObjectManagerFactory fac= DBContext.createDBFactory(c.getContext());
			DBObjectManager ma = fac.createCachedManager();
			try {
				DBQuery q =null;
					q= ma.createDBQuery(sql);
					return q.executeForUpdate();
			} finally {
				if (ma != null)
					ma.close();
			}
		} catch (Exception ex) {
			throw new TripSQLException("Execute ddl:"+c.getName()+"/"+c.getSql()+"\r\n"+ ex.getMessage());
		}
	}
}

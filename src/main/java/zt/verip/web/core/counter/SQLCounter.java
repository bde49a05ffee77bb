/*
 * Reads each value straight from a database sequence by running a configurable statement in the
 * veripcounter database context, and keeps no count of its own. The cleaned key replaces #SEQ# in
 * the statement, and the long in the first column of the result is returned.
 */
package zt.verip.web.core.counter;

import java.io.Serializable;
import java.sql.ResultSet;

import zt.verip.commons.util.StringHelper;
import zt.verip.sql.sql.DBContext;
import zt.verip.sql.sql.DBObjectManager;
import zt.verip.sql.sql.DBObjectManagerFactory;
import zt.verip.sql.sql.DBQuery;
import zt.verip.sql.sql.RowMapping;
import zt.verip.web.core.Sys;

/**
 * SQL(序列)计数器
 * 通过 verip.db.pk.type3.seq.nextsql 配置的语句读取序列值，#SEQ# 替换为计数器关键字
 * 
 *
 */
class SQLCounter implements Counter,Serializable {

	private static final long serialVersionUID = -8158380879470273221L;

	private String key;

	/**
	 * ckey is the trimmed key with single quotes, commas and double quotes removed, because it is
	 * pasted into the SQL text rather than bound as a parameter; for example " a'b,c " becomes
	 * "abc".
	 */
	protected SQLCounter(String key) throws Exception {
		this.key = key;
		ckey = key.trim();
		ckey = StringHelper.$replace(ckey, "'", "");
		ckey = StringHelper.$replace(ckey, ",", "");
		ckey = StringHelper.$replace(ckey, "\"", "");
	}

	private String ckey = "";
	private String _sql = null;
	private String _sqlr = null;

	String getSQL() {
		String seqSQL = Sys.getSys("verip.db.pk.type3.seq.nextsql");
		// An unset or blank setting falls back to the default statement, so key "order" gives
		// select nextval('order').
		if(seqSQL == null || "".equals(seqSQL.trim())){
			//使用默认值
			seqSQL = "select nextval('#SEQ#')";
		}
		if (_sqlr == null || _sql == null || !seqSQL.equals(_sqlr)) {
			_sql = StringHelper.$replace(seqSQL, "#SEQ#", ckey);
		}
		return _sql;
	}

	private static final String CONTEXT = "veripcounter";// 数据库配置

	private static RowMapping RM = new RowMapping() {
		public Object mapping(ResultSet rs) throws Exception {
			return rs.getLong(1);
		}
	};

	private long readnext() throws Exception {
		DBObjectManagerFactory fac = DBContext.createDBFactory(CONTEXT);
		DBObjectManager ma = fac.createManager();
		try {
			DBQuery q = ma.createDBQuery(getSQL());
			q.setRowMapping(RM);
			Long v = (Long) q.getObject();
			// A query that maps no value yields 0 rather than an exception.
			if (v == null) {
				v = 0L;
			}
			return v;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				// The manager is closed on every path, and an error while closing is dropped so it
				// cannot replace the query's own result or exception.
				if (ma != null) {
					ma.close();
				}
			} catch (Throwable tx) {
			}
		}
	}

	public synchronized long nextVal() throws Exception {
		long c = readnext();
		return c;
	}
	
	public int nextInt() throws Exception{
		return (int) nextVal();
	}

	public String getKey() {
		return key;
	}

	public String getNextId(int width) throws Exception {
		long c = nextVal();
		String s = c + "";
		while (s.length() < width) {
			s = "0" + s;
		}
		return s;
	}

	public String getNextId() throws Exception {
		return getNextId(0);
	}
}

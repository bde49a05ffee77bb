/*
 * Keeps a per-key counter in the TSequenceCounter table through the veripcounter database context.
 * The constructor loads the stored value, or inserts a row for a new key. Each nextVal then
 * increments the in-memory copy and writes the new value back with an update, so the table is read
 * only once per instance.
 */
package zt.verip.web.core.counter;

import java.io.Serializable;
import java.sql.ResultSet;

import zt.verip.sql.sql.DBContext;
import zt.verip.sql.sql.DBObjectManager;
import zt.verip.sql.sql.DBObjectManagerFactory;
import zt.verip.sql.sql.DBQuery;
import zt.verip.sql.sql.RowMapping;

/**
 * 序列计数器，计数值保存在数据库表 TSequenceCounter(ckey, counter) 中
 * 
 *
 */
class SequenceCounter implements Counter,Serializable {

	private static final long serialVersionUID = -8158380879470273221L;

	private String key;

	protected SequenceCounter(String key) throws Exception {
		this.key = key;
		load();
	}

	private long counter = 1;
	private static final String CONTEXT = "veripcounter";// 数据库配置

	private void load() throws Exception {
		DBObjectManagerFactory fac = DBContext.createDBFactory(CONTEXT);
		DBObjectManager ma = fac.createManager();
		try {
			DBQuery q = ma
					.createDBQuery("select counter from TSequenceCounter where ckey=?");
			q.setParam(1, key);
			q.setRowMapping(new RowMapping() {
				public Object mapping(ResultSet rs) throws Exception {
					return rs.getLong(1);
				}
			});
			// With no row for the key, a row with counter 1 is inserted and the field keeps its
			// initial 1, so the first nextVal returns 1 and stores 2.
			Long v = (Long) q.getObject();
			if (v == null) {
				v = 0L;
				DBQuery c = ma
						.createDBQuery("insert into TSequenceCounter(ckey,counter) values(?,?)");
				c.setParam(1, key);
				c.setParam(2, 1L);
				c.executeForUpdate();
			} else {
				counter = v;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// The manager is closed whether the queries succeed or the exception is rethrown.
			if (ma != null) {
				ma.close();
			}
		}
	}

	private void save() throws Exception {
		DBObjectManagerFactory fac = DBContext.createDBFactory(CONTEXT);
		DBObjectManager ma = fac.createManager();
		try {
			DBQuery c = ma
					.createDBQuery("update TSequenceCounter set counter=? where ckey=?");
			c.setParam(1, counter);
			c.setParam(2, key);
			c.executeForUpdate();
		} catch (Exception e) {
			throw e;
		} finally {
			if (ma != null) {
				ma.close();
			}
		}
	}

	/**
	 * Returns the value before incrementing and then saves: with a stored 10 the caller gets 10
	 * and the row holds 11. If save throws, the in-memory value has already advanced.
	 */
	public synchronized long nextVal() throws Exception {
		long c = counter;
		counter++;
		save();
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

// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zt.verip.commons.core.DataList;
import zt.verip.sql.cache.CacheManager;

/**
 * One SQL statement with its JDBC parameters (1-based, as in PreparedStatement) and the way
 * its rows are mapped. Select results of a cached manager are kept in the cache of the result
 * class; every update clears the caches of the context.
 */
public class DBQuery {

	private final DBObjectManager manager;
	private final String sql;
	private final Class<?>[] clzs;
	private final List<Object> params = new ArrayList<Object>();
	private RowMapping rowMapping;

	DBQuery(DBObjectManager manager, String sql, Class<?>[] clzs) {
		this.manager = manager;
		this.sql = trimSQL(sql);
		this.clzs = clzs;
	}

	private static String trimSQL(String s) {
		s = s == null ? "" : s.trim();
		while (s.endsWith(";")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		return s;
	}

	public void setParam(int index, Object value) {
		while (params.size() < index) {
			params.add(null);
		}
		params.set(index - 1, value);
	}

	public void setRowMapping(RowMapping rowMapping) {
		this.rowMapping = rowMapping;
	}

	/**
	 * All rows.
	 */
	public DataList<Object> getList() {
		String ck = "list|" + sql + "|" + params;
		DataList<Object> cached = fromCache(ck);
		if (cached != null) {
			return cached;
		}
		DataList<Object> l = new DataList<Object>();
		select(sql, params, l, 0);
		toCache(ck, l);
		return l;
	}

	/**
	 * One page of the rows (page from 1), with page, page size and the total row count set on
	 * the list.
	 */
	public DataList<Object> getList(int page, int pageSize) {
		if (page < 1) {
			page = 1;
		}
		if (pageSize < 1) {
			pageSize = 1;
		}
		String ck = "page|" + page + "|" + pageSize + "|" + sql + "|" + params;
		Object hit = fromCacheRaw(ck);
		if (hit instanceof Object[]) {
			@SuppressWarnings("unchecked")
			DataList<Object> l = copy((DataList<Object>) ((Object[]) hit)[0]);
			l.setPage(page);
			l.setPageSize(pageSize);
			l.setTotalRecord(((Number) ((Object[]) hit)[1]).intValue());
			return l;
		}
		long total = 0;
		try {
			PreparedStatement ps = manager.getConnection().prepareStatement("select count(*) from (" + sql + ") t_count");
			try {
				bind(ps, params);
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					total = rs.getLong(1);
				}
				rs.close();
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			throw new TripSQLException("Count failed: " + sql + "\r\n" + ex.getMessage(), ex);
		}
		List<Object> pp = new ArrayList<Object>(params);
		pp.add(pageSize);
		pp.add((long) (page - 1) * pageSize);
		DataList<Object> l = new DataList<Object>();
		select(sql + " limit ? offset ?", pp, l, 0);
		l.setPage(page);
		l.setPageSize(pageSize);
		l.setTotalRecord((int) total);
		toCacheRaw(ck, new Object[] { copy(l), total });
		return l;
	}

	/**
	 * The first row, or null when there is none.
	 */
	public Object getObject() {
		String ck = "object|" + sql + "|" + params;
		DataList<Object> cached = fromCache(ck);
		if (cached != null) {
			return cached.isEmpty() ? null : cached.get(0);
		}
		DataList<Object> l = new DataList<Object>();
		select(sql, params, l, 1);
		toCache(ck, l);
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * Runs an insert, update, delete or DDL statement and returns the update count.
	 */
	public int executeForUpdate() {
		try {
			PreparedStatement ps = manager.getConnection().prepareStatement(sql);
			try {
				bind(ps, params);
				return ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			throw new TripSQLException("Update failed: " + sql + "\r\n" + ex.getMessage(), ex);
		} finally {
			CacheManager.getInstance().clearContext(manager.getFactory().getName());
		}
	}

	private void select(String q, List<Object> ps, List<Object> out, int max) {
		try {
			Connection con = manager.getConnection();
			PreparedStatement st = con.prepareStatement(q);
			try {
				if (max > 0) {
					st.setMaxRows(max);
				}
				bind(st, ps);
				ResultSet rs = st.executeQuery();
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					out.add(mapRow(rs, md));
				}
				rs.close();
			} finally {
				st.close();
			}
		} catch (TripSQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new TripSQLException("Query failed: " + q + "\r\n" + ex.getMessage(), ex);
		}
	}

	private static void bind(PreparedStatement ps, List<Object> values) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			Object v = values.get(i);
			if (v instanceof Date && !(v instanceof java.sql.Date) && !(v instanceof java.sql.Timestamp)
					&& !(v instanceof java.sql.Time)) {
				v = new java.sql.Timestamp(((Date) v).getTime());
			}
			ps.setObject(i + 1, v);
		}
	}

	private Object mapRow(ResultSet rs, ResultSetMetaData md) throws Exception {
		if (rowMapping != null) {
			return rowMapping.mapping(rs);
		}
		if (clzs == null || clzs.length == 0) {
			return rowMap(rs, md);
		}
		if (clzs.length == 1) {
			return mapTo(rs, md, clzs[0]);
		}
		Object[] row = new Object[clzs.length];
		for (int i = 0; i < clzs.length; i++) {
			row[i] = mapTo(rs, md, clzs[i]);
		}
		return row;
	}

	private static Map<String, Object> rowMap(ResultSet rs, ResultSetMetaData md) throws SQLException {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			m.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), readValue(rs.getObject(i)));
		}
		return m;
	}

	private static Object mapTo(ResultSet rs, ResultSetMetaData md, Class<?> c) throws Exception {
		if (c == null || Map.class.isAssignableFrom(c)) {
			return rowMap(rs, md);
		}
		if (isSimple(c)) {
			return convert(rs.getObject(1), c);
		}
		Object o = c.getDeclaredConstructor().newInstance();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			writeProperty(o, md.getColumnLabel(i), rs.getObject(i));
		}
		return o;
	}

	private static boolean isSimple(Class<?> c) {
		return c.isPrimitive() || c == String.class || Number.class.isAssignableFrom(c) || Date.class.isAssignableFrom(c)
				|| c == Boolean.class || c == Object.class;
	}

	private static Object readValue(Object v) throws SQLException {
		if (v instanceof Clob) {
			Clob cl = (Clob) v;
			return cl.getSubString(1, (int) cl.length());
		}
		return v;
	}

	// ---- cache --------------------------------------------------------------

	private CacheManager.QueryCache cache() {
		if (!manager.isCached() || rowMapping != null) {
			return null;
		}
		String key;
		if (clzs == null || clzs.length == 0) {
			key = "context:" + manager.getFactory().getName();
		} else {
			StringBuilder sb = new StringBuilder();
			for (Class<?> c : clzs) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(c == null ? "" : c.getName());
			}
			key = sb.toString();
		}
		return CacheManager.getInstance().cacheFor(key, manager.getFactory().getName());
	}

	@SuppressWarnings("unchecked")
	private DataList<Object> fromCache(String k) {
		Object v = fromCacheRaw(k);
		return v instanceof DataList ? copy((DataList<Object>) v) : null;
	}

	private Object fromCacheRaw(String k) {
		CacheManager.QueryCache c = cache();
		return c == null ? null : c.get(k);
	}

	private void toCache(String k, DataList<Object> l) {
		toCacheRaw(k, copy(l));
	}

	private void toCacheRaw(String k, Object v) {
		CacheManager.QueryCache c = cache();
		if (c != null) {
			c.put(k, v);
		}
	}

	private static DataList<Object> copy(DataList<Object> l) {
		DataList<Object> n = new DataList<Object>();
		n.addAll(l);
		return n;
	}

	// ---- properties and conversion (shared with JTrip) ------------------------

	private static final Map<Class<?>, Map<String, Object>> WRITERS = new ConcurrentHashMap<Class<?>, Map<String, Object>>();

	/**
	 * Sets a property by name, case-insensitive: a public one-argument setter, else a field of
	 * the class or a superclass. Returns false when there is none.
	 */
	static boolean writeProperty(Object o, String name, Object value) throws Exception {
		Object w = writers(o.getClass()).get(name.toLowerCase(Locale.ROOT));
		if (w instanceof Method) {
			Method m = (Method) w;
			Class<?> t = m.getParameterTypes()[0];
			Object v = convert(readValue(value), t);
			if (v == null && t.isPrimitive()) {
				return true;
			}
			m.invoke(o, v);
			return true;
		}
		if (w instanceof Field) {
			Field f = (Field) w;
			Object v = convert(readValue(value), f.getType());
			if (v == null && f.getType().isPrimitive()) {
				return true;
			}
			f.set(o, v);
			return true;
		}
		return false;
	}

	/**
	 * Reads a property by name, case-insensitive: a public getter (get/is), else a field.
	 */
	static Object readProperty(Object o, String name) throws Exception {
		String ln = name.toLowerCase(Locale.ROOT);
		for (Method m : o.getClass().getMethods()) {
			String n = m.getName().toLowerCase(Locale.ROOT);
			if (m.getParameterCount() == 0 && (n.equals("get" + ln) || n.equals("is" + ln))) {
				return m.invoke(o);
			}
		}
		Object w = writers(o.getClass()).get(ln);
		if (w instanceof Field) {
			return ((Field) w).get(o);
		}
		return null;
	}

	private static Map<String, Object> writers(Class<?> c) {
		Map<String, Object> m = WRITERS.get(c);
		if (m != null) {
			return m;
		}
		m = new HashMap<String, Object>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
					continue;
				}
				String n = f.getName().toLowerCase(Locale.ROOT);
				if (!m.containsKey(n)) {
					try {
						f.setAccessible(true);
						m.put(n, f);
					} catch (RuntimeException ex) {
					}
				}
			}
		}
		for (Method me : c.getMethods()) {
			if (me.getName().startsWith("set") && me.getName().length() > 3 && me.getParameterCount() == 1
					&& !Modifier.isStatic(me.getModifiers())) {
				String n = me.getName().substring(3).toLowerCase(Locale.ROOT);
				Object old = m.get(n);
				if (!(old instanceof Method) || preferred(me, (Method) old)) {
					m.put(n, me);
				}
			}
		}
		WRITERS.put(c, m);
		return m;
	}

	// Of two overloaded setters, the one taking the type of the field of that name wins.
	private static boolean preferred(Method a, Method b) {
		try {
			for (Class<?> k = a.getDeclaringClass(); k != null; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					if (f.getName().equalsIgnoreCase(a.getName().substring(3))) {
						return f.getType() == a.getParameterTypes()[0];
					}
				}
			}
		} catch (RuntimeException ex) {
		}
		return false;
	}

	/**
	 * Converts a database or text value to type t; null stays null.
	 */
	static Object convert(Object v, Class<?> t) {
		if (v == null) {
			return null;
		}
		if (t.isPrimitive()) {
			t = wrapper(t);
		}
		if (t.isInstance(v)) {
			return v;
		}
		if (t == String.class) {
			return v.toString();
		}
		if (v instanceof LocalDateTime) {
			v = java.sql.Timestamp.valueOf((LocalDateTime) v);
		} else if (v instanceof LocalDate) {
			v = java.sql.Date.valueOf((LocalDate) v);
		} else if (v instanceof OffsetDateTime) {
			v = Date.from(((OffsetDateTime) v).toInstant());
		}
		if (Number.class.isAssignableFrom(t) || t == Boolean.class) {
			Number n;
			if (v instanceof Number) {
				n = (Number) v;
			} else if (v instanceof Boolean) {
				n = ((Boolean) v) ? 1 : 0;
			} else {
				String s = v.toString().trim();
				if ("".equals(s)) {
					return null;
				}
				if (t == Boolean.class) {
					return "true".equalsIgnoreCase(s) || "1".equals(s) || "yes".equalsIgnoreCase(s);
				}
				n = new BigDecimal(s);
			}
			if (t == Long.class) {
				return n.longValue();
			} else if (t == Integer.class) {
				return n.intValue();
			} else if (t == Short.class) {
				return n.shortValue();
			} else if (t == Byte.class) {
				return n.byteValue();
			} else if (t == Double.class) {
				return n.doubleValue();
			} else if (t == Float.class) {
				return n.floatValue();
			} else if (t == BigDecimal.class) {
				return new BigDecimal(n.toString());
			} else if (t == BigInteger.class) {
				return new BigDecimal(n.toString()).toBigInteger();
			} else if (t == Boolean.class) {
				return n.intValue() != 0;
			}
		}
		if (Date.class.isAssignableFrom(t)) {
			long ms;
			if (v instanceof Date) {
				ms = ((Date) v).getTime();
			} else if (v instanceof Number) {
				ms = ((Number) v).longValue();
			} else {
				String s = v.toString().trim();
				if ("".equals(s)) {
					return null;
				}
				ms = s.length() <= 10 ? java.sql.Date.valueOf(s).getTime() : java.sql.Timestamp.valueOf(s).getTime();
			}
			if (t == java.sql.Timestamp.class) {
				return new java.sql.Timestamp(ms);
			} else if (t == java.sql.Date.class) {
				return new java.sql.Date(ms);
			} else if (t == java.sql.Time.class) {
				return new java.sql.Time(ms);
			}
			return new Date(ms);
		}
		if (t == Character.class) {
			String s = v.toString();
			return s.isEmpty() ? null : s.charAt(0);
		}
		return v;
	}

	private static Class<?> wrapper(Class<?> p) {
		if (p == int.class) {
			return Integer.class;
		} else if (p == long.class) {
			return Long.class;
		} else if (p == boolean.class) {
			return Boolean.class;
		} else if (p == double.class) {
			return Double.class;
		} else if (p == float.class) {
			return Float.class;
		} else if (p == short.class) {
			return Short.class;
		} else if (p == byte.class) {
			return Byte.class;
		} else if (p == char.class) {
			return Character.class;
		}
		return p;
	}
}

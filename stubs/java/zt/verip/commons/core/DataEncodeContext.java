// Stand-in for the maker's zt.verip.commons library, written for this project from its callers
// (core/config/View.java, core/servlet/OMSCoreServlet.java, core/service/HTTPServiceAction.java,
// core/annotation/DataEncodeConfig.java); it is not the original code.
package zt.verip.commons.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import zt.verip.commons.util.DTM;
import zt.verip.commons.util.SimpleNode;
import zt.verip.commons.util.XMLNode;

/**
 * Settings of the XML / JSON encoders (XMLEncodeUtil, XMLDataEncodeUtil, JSONUtil). The field
 * defaults are those of the DataEncodeConfig annotation. Property keys given to the add methods are
 * either a bare property name or a dotted path from the encoded root ("user.password").
 */
public class DataEncodeContext {

	/** read bean properties through their getters (true) or through their fields (false) */
	public boolean fieldbyget = true;
	/** kept for the callers; a property whose getter fails is always left out */
	public boolean noerror = false;
	/** write the full class name of beans */
	public boolean hastype = false;
	/** kept for the callers; not used by the encoders */
	public boolean printkeytree = false;
	/** write the paging figures of lists that have them (DataList) */
	public boolean printliststat = true;
	/** suffix of the key holding a list's paging figures in JSON */
	public String datalistsufix = "DataListPageStat";
	/** write the simple class name of beans in XML */
	public boolean printclassname = false;
	/** write the comments added with addComment */
	public boolean printcomment = true;
	/** kept for the callers; the root tag is written by the caller */
	public boolean hasveripnode = true;
	/** the caller wraps the XML output in roottag */
	public boolean appendroottag = true;
	public String roottag = "verip";
	/** JSON is shown as an HTML document (set by the caller) */
	public boolean jsonashtmldoc = false;

	private final Set<String> excludes = new HashSet<String>();
	private final Map<String, String> dates = new HashMap<String, String>();
	private final Map<String, String> names = new HashMap<String, String>();
	private final Map<String, String> comments = new HashMap<String, String>();
	private final Map<String, Object> formats = new HashMap<String, Object>();

	public DataEncodeContext() {
	}

	/**
	 * Marks "no context class configured" in OMSView / HTTPService annotations.
	 */
	public static class UnkownDataEncodeContext extends DataEncodeContext {
	}

	/**
	 * Leaves properties out; several may be given separated by commas. A leading "[a-b]" range is
	 * dropped, so the property is left out everywhere.
	 */
	public void addExclude(String ex) {
		if (ex == null)
			return;
		for (String s : ex.split(",")) {
			s = s.trim();
			if (s.startsWith("[") && s.indexOf(']') > 0)
				s = s.substring(s.indexOf(']') + 1).trim();
			if (!"".equals(s))
				excludes.add(s);
		}
	}

	/** date format (DTM pattern) of a property */
	public void addDate(String key, String format) {
		if (key != null && format != null)
			dates.put(key.trim(), format);
	}

	/** output name of a property */
	public void addName(String key, String name) {
		if (key != null && name != null)
			names.put(key.trim(), name.trim());
	}

	/** comment written before a property */
	public void addComment(String key, String comment) {
		if (key != null && comment != null)
			comments.put(key.trim(), comment);
	}

	/** DecimalFormat pattern of a number property */
	public void addFormat(String key, String format) {
		if (key != null && format != null)
			formats.put(key.trim(), format);
	}

	/**
	 * Value formatter of a property: a java.text.Format, or any object with a public one-argument
	 * method format(x) whose result replaces the value.
	 */
	public void addFormat(String key, Object formatter) {
		if (key != null && formatter != null)
			formats.put(key.trim(), formatter);
	}

	private static <V> V find(Map<String, V> m, String path, String name) {
		if (m.isEmpty())
			return null;
		V v = path != null ? m.get(path) : null;
		if (v == null && name != null)
			v = m.get(name);
		return v;
	}

	/** whether the property at path (named name) is left out */
	public boolean isExcluded(String path, String name) {
		return !excludes.isEmpty() && (excludes.contains(path) || excludes.contains(name));
	}

	/** the name the property is written under */
	public String outName(String path, String name) {
		String n = find(names, path, name);
		return n != null && !"".equals(n) ? n : name;
	}

	/** the comment of the property, or null when there is none or comments are off */
	public String commentOf(String path, String name) {
		if (!printcomment)
			return null;
		return find(comments, path, name);
	}

	/**
	 * Applies the date, number and value formats set for the property. Dates always come back as
	 * text (default pattern "yyyy-hmm-hdd HHH:HMM:HSS"); other values come back unchanged when no
	 * format applies.
	 */
	public Object formatValue(String path, String name, Object v) {
		if (v == null)
			return null;
		Object f = find(formats, path, name);
		if (f != null && !(f instanceof String)) {
			try {
				if (f instanceof Format)
					return ((Format) f).format(v);
				for (Method m : f.getClass().getMethods()) {
					if ("format".equals(m.getName()) && m.getParameterCount() == 1
							&& !Modifier.isStatic(m.getModifiers())
							&& m.getParameterTypes()[0].isAssignableFrom(v.getClass()))
						return m.invoke(f, v);
				}
			} catch (Exception ex) {
				return v;
			}
			return v;
		}
		if (v instanceof Date || v instanceof Calendar) {
			String df = find(dates, path, name);
			if (df == null)
				df = "yyyy-hmm-hdd HHH:HMM:HSS";
			return DTM.dateFormat(df, v);
		}
		if (f != null && v instanceof Number) {
			try {
				DecimalFormat d = new DecimalFormat((String) f, DecimalFormatSymbols.getInstance(Locale.US));
				if (v instanceof BigDecimal)
					return d.format(v);
				return d.format(((Number) v).doubleValue());
			} catch (Exception ex) {
				return v;
			}
		}
		return v;
	}

	/**
	 * Whether the value is written as plain text rather than as a nested structure.
	 */
	public static boolean isSimple(Object o) {
		if (o == null)
			return true;
		if (o instanceof CharSequence || o instanceof Number || o instanceof Boolean || o instanceof Character
				|| o instanceof Enum || o instanceof Date || o instanceof Calendar || o instanceof Class)
			return true;
		if (o instanceof Map || o instanceof Iterable || o.getClass().isArray())
			return false;
		String cn = o.getClass().getName();
		return cn.startsWith("java.") || cn.startsWith("javax.") || cn.startsWith("jdk.") || cn.startsWith("sun.")
				|| cn.startsWith("org.w3c.");
	}

	/**
	 * The properties of a bean, by name in alphabetical order: public getters when fieldbyget is
	 * set (not those of Object, XMLNode and SimpleNode themselves), otherwise the non-static, non-transient fields of the class and its superclasses. A
	 * property whose getter or field cannot be read is left out.
	 */
	public Map<String, Object> readProperties(Object bean) {
		Map<String, Object> r = new TreeMap<String, Object>();
		if (bean == null)
			return r;
		if (fieldbyget) {
			for (Method m : bean.getClass().getMethods()) {
				Class<?> dc = m.getDeclaringClass();
				if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
						|| m.getReturnType() == void.class || dc == Object.class || dc == XMLNode.class
						|| dc == SimpleNode.class)
					continue;
				String n = m.getName();
				String p = null;
				if (n.startsWith("get") && n.length() > 3)
					p = n.substring(3);
				else if (n.startsWith("is") && n.length() > 2
						&& (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class))
					p = n.substring(2);
				if (p == null || org.w3c.dom.Node.class.isAssignableFrom(m.getReturnType()))
					continue;
				p = decapitalize(p);
				if (r.containsKey(p))
					continue;
				try {
					m.setAccessible(true);
					r.put(p, m.invoke(bean));
				} catch (Throwable tx) {
				}
			}
		} else {
			for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| r.containsKey(f.getName()))
						continue;
					try {
						f.setAccessible(true);
						r.put(f.getName(), f.get(bean));
					} catch (Throwable tx) {
					}
				}
			}
		}
		return r;
	}

	private static String decapitalize(String s) {
		if (s.length() > 1 && Character.isUpperCase(s.charAt(0)) && Character.isUpperCase(s.charAt(1)))
			return s;
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * The paging figures of a list that carries them (getPage, getPageSize, getTotalRecord,
	 * getStart, as DataList has), or null for a plain list or when printliststat is off.
	 */
	public Map<String, Object> listStat(Object list) {
		if (!printliststat || list == null)
			return null;
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		String[][] ms = { { "page", "getPage" }, { "pagesize", "getPageSize" }, { "total", "getTotalRecord" },
				{ "start", "getStart" } };
		for (String[] m : ms) {
			try {
				Method mt = list.getClass().getMethod(m[1]);
				r.put(m[0], mt.invoke(list));
			} catch (Throwable tx) {
			}
		}
		return r.containsKey("total") ? r : null;
	}

	/** the items of a collection, iterable or array as a list; null for anything else */
	public static List<Object> items(Object o) {
		if (o == null)
			return null;
		List<Object> r = new ArrayList<Object>();
		if (o instanceof Iterable) {
			for (Object x : (Iterable<?>) o)
				r.add(x);
			return r;
		}
		if (o.getClass().isArray()) {
			int n = java.lang.reflect.Array.getLength(o);
			for (int i = 0; i < n; i++)
				r.add(java.lang.reflect.Array.get(o, i));
			return r;
		}
		return null;
	}

	/** the path of a child property below parent path */
	public static String childPath(String path, String name) {
		return path == null || "".equals(path) ? name : path + "." + name;
	}
}

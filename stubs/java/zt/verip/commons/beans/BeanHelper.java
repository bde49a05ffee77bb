/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.beans;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zt.verip.commons.VeripContext;

/**
 * Reads and writes bean properties by name. A property is read through its getter (getX or isX,
 * the name's case ignored), else its field; a Map bean has its entries as properties. It is
 * written through its one-argument setter, else its field, the value converted to the type
 * there (numbers, booleans, text, dates from milliseconds, enums by name).
 */
public final class BeanHelper {

	private BeanHelper() {
	}

	/** Same as getProperty. */
	public static Object get(Object bean, String name) {
		return getProperty(bean, name);
	}

	/** The property of the bean; null for a null bean; throws when the bean has no such property. */
	public static Object getProperty(Object bean, String name) {
		if (bean == null) {
			return null;
		}
		if (bean instanceof Map) {
			return ((Map<?, ?>) bean).get(name);
		}
		Method m = getter(bean.getClass(), name);
		if (m != null) {
			return invoke(m, bean);
		}
		Field f = field(bean.getClass(), name);
		if (f != null) {
			try {
				return f.get(bean);
			} catch (IllegalAccessException ex) {
				throw new IllegalArgumentException(ex);
			}
		}
		throw new IllegalArgumentException("No property " + name + " in " + bean.getClass().getName());
	}

	/** The value at the dotted path (a.b.c) read with getProperty, as text; "" when it is null. */
	public static String getLinkProperty(Object bean, String path) {
		Object o = bean;
		for (String p : path.split("\\.")) {
			o = getProperty(o, p);
		}
		return o == null ? "" : o.toString();
	}

	/** Same as getExtObject(path, null, bean). */
	public static Object getExtObject(String path, Object bean) {
		return getExtObject(path, null, bean);
	}

	/**
	 * The value at the dotted path (a.b.c) from the bean, or null when any step is missing or
	 * null. A step is a Map key, an index into a List or an array, a property, or the name of a
	 * method without arguments; with a context given, a method (name or getName) taking the
	 * context as its only argument comes first.
	 */
	public static Object getExtObject(String path, VeripContext ctx, Object bean) {
		if (path == null) {
			return bean;
		}
		Object o = bean;
		for (String p : path.split("\\.")) {
			if (o == null) {
				return null;
			}
			o = step(o, p.trim(), ctx);
		}
		return o;
	}

	private static Object step(Object o, String name, VeripContext ctx) {
		if (o instanceof Map) {
			return ((Map<?, ?>) o).get(name);
		}
		if ((o instanceof List || o.getClass().isArray()) && isIndex(name)) {
			int i = Integer.parseInt(name);
			if (o instanceof List) {
				List<?> l = (List<?>) o;
				return i < l.size() ? l.get(i) : null;
			}
			return i < Array.getLength(o) ? Array.get(o, i) : null;
		}
		if (ctx != null) {
			for (Method m : o.getClass().getMethods()) {
				if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(ctx)
						&& (m.getName().equals(name) || m.getName().equalsIgnoreCase("get" + name))) {
					return invoke(m, o, ctx);
				}
			}
		}
		Method m = getter(o.getClass(), name);
		if (m == null) {
			m = method(o.getClass(), name);
		}
		if (m != null) {
			return invoke(m, o);
		}
		Field f = field(o.getClass(), name);
		if (f != null) {
			try {
				return f.get(o);
			} catch (IllegalAccessException ex) {
				return null;
			}
		}
		return null;
	}

	private static boolean isIndex(String s) {
		if (s.isEmpty()) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** Same as setProperty. */
	public static void set(Object bean, String name, Object value) {
		setProperty(bean, name, value);
	}

	/** Sets a long property (any number or text type takes it). */
	public static void setLong(Object bean, String name, long value) {
		setProperty(bean, name, Long.valueOf(value));
	}

	/** Sets names[i] to values[i] for every name. */
	public static void sets(Object bean, String[] names, Object[] values) {
		for (int i = 0; i < names.length; i++) {
			setProperty(bean, names[i], values[i]);
		}
	}

	/** Sets the property; throws when the bean has no such property or the value does not fit. */
	@SuppressWarnings("unchecked")
	public static void setProperty(Object bean, String name, Object value) {
		if (bean instanceof Map) {
			((Map<String, Object>) bean).put(name, value);
			return;
		}
		Method setter = null;
		for (Method m : bean.getClass().getMethods()) {
			if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase("set" + name)) {
				// a setter taking the value as it is wins over one needing a conversion
				if (setter == null || (value != null && wrap(m.getParameterTypes()[0]).isInstance(value))) {
					setter = m;
				}
			}
		}
		if (setter != null) {
			invoke(setter, bean, convert(value, setter.getParameterTypes()[0]));
			return;
		}
		Field f = field(bean.getClass(), name);
		if (f != null && !Modifier.isFinal(f.getModifiers())) {
			try {
				f.set(bean, convert(value, f.getType()));
				return;
			} catch (IllegalAccessException ex) {
				throw new IllegalArgumentException(ex);
			}
		}
		throw new IllegalArgumentException("No writable property " + name + " in " + bean.getClass().getName());
	}

	/** The value of the class's static field, as text; null when there is no such field or it is null. */
	public static String getStaticString(Class<?> c, String name) {
		try {
			Field f = c.getField(name);
			if (!Modifier.isStatic(f.getModifiers())) {
				return null;
			}
			Object o = f.get(null);
			return o == null ? null : o.toString();
		} catch (Exception ex) {
			return null;
		}
	}

	private static Method getter(Class<?> c, String name) {
		for (Method m : c.getMethods()) {
			if (m.getParameterCount() != 0 || m.getReturnType() == void.class) {
				continue;
			}
			if (m.getName().equalsIgnoreCase("get" + name)) {
				return m;
			}
			if (m.getName().equalsIgnoreCase("is" + name)
					&& (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
				return m;
			}
		}
		return null;
	}

	private static Method method(Class<?> c, String name) {
		for (Method m : c.getMethods()) {
			if (m.getParameterCount() == 0 && m.getReturnType() != void.class && m.getName().equals(name)) {
				return m;
			}
		}
		return null;
	}

	private static Field field(Class<?> c, String name) {
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException ex) {
				// look in the superclass
			} catch (RuntimeException ex) {
				return null;
			}
		}
		return null;
	}

	private static Object invoke(Method m, Object target, Object... args) {
		try {
			if (!m.canAccess(target)) {
				m.setAccessible(true);
			}
			return m.invoke(target, args);
		} catch (InvocationTargetException ex) {
			Throwable t = ex.getTargetException();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new IllegalStateException(t);
		} catch (IllegalAccessException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	private static Class<?> wrap(Class<?> t) {
		if (!t.isPrimitive()) {
			return t;
		}
		if (t == int.class) {
			return Integer.class;
		}
		if (t == long.class) {
			return Long.class;
		}
		if (t == double.class) {
			return Double.class;
		}
		if (t == float.class) {
			return Float.class;
		}
		if (t == short.class) {
			return Short.class;
		}
		if (t == byte.class) {
			return Byte.class;
		}
		if (t == boolean.class) {
			return Boolean.class;
		}
		if (t == char.class) {
			return Character.class;
		}
		return Void.class;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(Object v, Class<?> type) {
		Class<?> t = wrap(type);
		if (v == null || t.isInstance(v)) {
			return v;
		}
		if (t == String.class) {
			return v.toString();
		}
		if (Number.class.isAssignableFrom(t)) {
			BigDecimal n;
			if (v instanceof Number) {
				n = new BigDecimal(v.toString());
			} else if (v instanceof Boolean) {
				n = ((Boolean) v) ? BigDecimal.ONE : BigDecimal.ZERO;
			} else {
				String s = v.toString().trim();
				if (s.isEmpty()) {
					return type.isPrimitive() ? convert(Integer.valueOf(0), type) : null;
				}
				n = new BigDecimal(s);
			}
			if (t == Integer.class) {
				return n.intValue();
			}
			if (t == Long.class) {
				return n.longValue();
			}
			if (t == Double.class) {
				return n.doubleValue();
			}
			if (t == Float.class) {
				return n.floatValue();
			}
			if (t == Short.class) {
				return n.shortValue();
			}
			if (t == Byte.class) {
				return n.byteValue();
			}
			if (t == BigInteger.class) {
				return n.toBigInteger();
			}
			if (t == BigDecimal.class) {
				return n;
			}
		}
		if (t == Boolean.class) {
			String s = v.toString().trim();
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		if (t == Character.class) {
			String s = v.toString();
			return s.isEmpty() ? null : s.charAt(0);
		}
		if (t == Date.class && v instanceof Number) {
			return new Date(((Number) v).longValue());
		}
		if (t.isEnum()) {
			return Enum.valueOf((Class<Enum>) t, v.toString().trim());
		}
		throw new IllegalArgumentException("Can not convert " + v.getClass().getName() + " to " + type.getName());
	}
}

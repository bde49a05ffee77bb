/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.beans;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the shared instance of a class (one per class, made with its no-argument constructor on
 * first use), e.g. the object whose web part method is called.
 */
public class BeanFactory {

	private static final BeanFactory instance = new BeanFactory();

	private final Map<Class<?>, Object> beans = new ConcurrentHashMap<Class<?>, Object>();

	public static BeanFactory getInstance() {
		return instance;
	}

	/**
	 * The shared instance of the class; impl may be the Class or its name. Any other object is
	 * already a bean and is returned as it is; null gives null.
	 */
	public Object getBean(Object impl) {
		if (impl == null) {
			return null;
		}
		Class<?> c;
		if (impl instanceof Class) {
			c = (Class<?>) impl;
		} else if (impl instanceof String) {
			try {
				c = Class.forName((String) impl, true, loader());
			} catch (ClassNotFoundException ex) {
				throw new IllegalArgumentException("No bean class " + impl, ex);
			}
		} else {
			return impl;
		}
		return beans.computeIfAbsent(c, BeanFactory::create);
	}

	private static Object create(Class<?> c) {
		try {
			return c.getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new IllegalStateException("Can not create bean " + c.getName(), ex);
		}
	}

	private static ClassLoader loader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : BeanFactory.class.getClassLoader();
	}
}

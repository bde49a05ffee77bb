/*
 * Loads a class by name and checks each of its declared fields for a public getter and setter,
 * describing those that have both as BeanField entries.
 */
package zt.verip.web.ui;

import java.lang.reflect.Field;

/**
 * 此类用于取得bean的属性
 */
public class BeanUtil {
	private Class<?> c = null;

	public BeanUtil(String beanName) {
		try {
			// If loading fails c is left null, so getFields cannot be used on such an instance.
			c = this.getClass().getClassLoader().loadClass(beanName);
		} catch (ClassNotFoundException e) {
			System.out.println("Error");
			c = null;
		}
	}

	/**
	 * 取得同时具有getter和setter的字段，其余位置为null
	 */
	public BeanField[] getFields() {
		Field[] declared = c.getDeclaredFields();
		BeanField[] ret = new BeanField[declared.length];
		for (int i = 0; i < declared.length; i++) {
			Field field = declared[i];
			String fn = field.getName();
			// The first letter is upper-cased, so a field count is matched against getCount and
			// setCount.
			fn = fn.substring(0, 1).toUpperCase() + fn.substring(1);

			boolean isBeanField = false;
			Class<?>[] setterParams = { field.getType() };
			try {
				// getMethod finds only public methods, inherited ones included, and throws when
				// absent; the getter must take no arguments and the setter exactly the field's
				// type.
				isBeanField = (c.getMethod("get" + fn, (Class<?>[]) null) != null)
						&& (c.getMethod("set" + fn, setterParams) != null);
			} catch (SecurityException e) {
				isBeanField = false;
			} catch (NoSuchMethodException e) {
				isBeanField = false;
			}

			if (isBeanField) {
				ret[i] = new BeanField();
				ret[i].setName(field.getName());
				ret[i].setCl("field");
				ret[i].setType(field.getType().getName());
			}
		}
		return ret;
	}

	public BeanField[] getMethods() {

		return null;
	}
}

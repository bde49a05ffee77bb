/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import zt.verip.commons.core.InstallContext;

/**
 * A context holding named data (the application context, a request context ...).
 */
public interface VeripContext {

	/** Adds all entries of the map. */
	void add(Map<String, ?> datas);

	/** Removes all data. */
	void clear();

	/** The value of the key cast to the class, or null. */
	<T> T get(String key, Class<T> c);

	Set<String> keyset();

	Collection<Object> values();

	/** The installer registry of the system. */
	default InstallContext getInstallContext() {
		return InstallContext.getContext();
	}
}

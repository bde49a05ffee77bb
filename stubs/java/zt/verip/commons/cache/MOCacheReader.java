/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.cache;

/**
 * Loads the object of a key for an MOCache; a class implementing it is marked with @MOReader.
 */
public interface MOCacheReader {
	/** The object of the key, or null when there is none. */
	Object read(String key);
}

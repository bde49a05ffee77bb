/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

/**
 * A key with its value.
 */
public class VKPair<T1, T2> {

	private final T1 key;

	private final T2 value;

	public VKPair(T1 key, T2 value) {
		this.key = key;
		this.value = value;
	}
}

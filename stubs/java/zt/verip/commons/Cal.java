/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A point in time (the moment it is made) that formats itself with date patterns.
 */
public class Cal {

	private final Calendar cal = Calendar.getInstance();

	public Cal() {
	}

	/** The current moment. */
	public static Cal get() {
		return new Cal();
	}

	/**
	 * Formats the moment with a SimpleDateFormat pattern ("yyyy", "MM", "dd", "HHmmss" ...). Text
	 * that is not a valid pattern is returned as it is.
	 */
	public String getFormat(String pattern) {
		if (pattern == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).format(cal.getTime());
		} catch (IllegalArgumentException ex) {
			return pattern;
		}
	}

	/** The moment as "yyyy-MM-dd HH:mm:ss". */
	public String getString() {
		return getFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public String toString() {
		return getString();
	}
}

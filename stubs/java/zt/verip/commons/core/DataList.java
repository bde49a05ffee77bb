/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

/**
 * A list that can also tell which page of a larger result it holds: page (from 1), pageSize and
 * totalRecord (all records of the result).
 */
public class DataList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private long page = 0;

	private long pageSize = 0;

	private long totalRecord = 0;

	public DataList() {
	}

	/** Adds the items of the array (nothing for null). */
	public void addArray(T[] items) {
		if (items != null) {
			Collections.addAll(this, items);
		}
	}

	/** The items as text (null items left out). */
	public HashSet<String> asHashSet() {
		HashSet<String> set = new HashSet<String>();
		for (T t : this) {
			if (t != null) {
				set.add(t.toString());
			}
		}
		return set;
	}

	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(long totalRecord) {
		this.totalRecord = totalRecord;
	}

	/**
	 * The given page (from 1; lower counts as 1) of this list with pageSize items per page, as a
	 * new list carrying page, pageSize and totalRecord (the size of this list).
	 */
	public DataList<T> getPage(int page, int pageSize) {
		if (page < 1) {
			page = 1;
		}
		DataList<T> list = new DataList<T>();
		list.setPage(page);
		list.setPageSize(pageSize);
		list.setTotalRecord(size());
		if (pageSize > 0) {
			long from = (long) (page - 1) * pageSize;
			for (long i = from; i < from + pageSize && i < size(); i++) {
				list.add(get((int) i));
			}
		}
		return list;
	}

	/** The number of the first item of this page among all records, counted from 1. */
	public int getStart() {
		if (page <= 0 || pageSize <= 0) {
			return 1;
		}
		return (int) ((page - 1) * pageSize + 1);
	}

	/** The items as text joined with the separator (null items as empty text). */
	public String join(String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			if (i > 0 && sep != null) {
				sb.append(sep);
			}
			T t = get(i);
			sb.append(t == null ? "" : t.toString());
		}
		return sb.toString();
	}

	/** The parts of the text between the separators (taken literally), trimmed, empty ones left out. */
	public static DataList<String> split(String s, String sep) {
		DataList<String> list = new DataList<String>();
		if (s == null) {
			return list;
		}
		if (sep == null || "".equals(sep)) {
			if (!"".equals(s.trim())) {
				list.add(s.trim());
			}
			return list;
		}
		int from = 0;
		while (true) {
			int pos = s.indexOf(sep, from);
			String part = pos < 0 ? s.substring(from) : s.substring(from, pos);
			part = part.trim();
			if (!"".equals(part)) {
				list.add(part);
			}
			if (pos < 0) {
				break;
			}
			from = pos + sep.length();
		}
		return list;
	}

	public static <E> DataList<E> valueOf(E[] items) {
		DataList<E> list = new DataList<E>();
		list.addArray(items);
		return list;
	}

	public static <E> DataList<E> valueOf(Collection<? extends E> items) {
		DataList<E> list = new DataList<E>();
		if (items != null) {
			list.addAll(items);
		}
		return list;
	}

	/** The values of the map, in its order. */
	public static <E> DataList<E> valueOf(Map<?, ? extends E> map) {
		DataList<E> list = new DataList<E>();
		if (map != null) {
			list.addAll(map.values());
		}
		return list;
	}
}

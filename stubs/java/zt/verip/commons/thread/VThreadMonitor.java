/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.thread;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import zt.verip.commons.core.DataList;

/**
 * Lists the live threads of the JVM.
 */
public final class VThreadMonitor {

	private VThreadMonitor() {
	}

	/** A snapshot of every live thread with its stack, ordered by thread id. */
	public static DataList<VThreadMonitorObject> getAllThreads() {
		List<Map.Entry<Thread, StackTraceElement[]>> all = new ArrayList<Map.Entry<Thread, StackTraceElement[]>>(
				Thread.getAllStackTraces().entrySet());
		all.sort(Comparator.comparingLong(e -> e.getKey().getId()));
		DataList<VThreadMonitorObject> list = new DataList<VThreadMonitorObject>();
		for (Map.Entry<Thread, StackTraceElement[]> e : all) {
			list.add(new VThreadMonitorObject(e.getKey(), e.getValue()));
		}
		return list;
	}
}

// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.license;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the licence requirements (@LicenseRequire) of the scanned classes, in the order they were
 * found; one per id.
 */
public class LicenseRequireManager {
	private static final LicenseRequireManager MANAGER = new LicenseRequireManager();

	private final List<LicenseRequire> items = new ArrayList<LicenseRequire>();

	private LicenseRequireManager() {
	}

	public static LicenseRequireManager getManager() {
		return MANAGER;
	}

	/** Adds a requirement, replacing an earlier one with the same id. */
	public synchronized void add(LicenseRequire r) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).id().equals(r.id())) {
				items.set(i, r);
				return;
			}
		}
		items.add(r);
	}

	/** The requirements found so far. */
	public synchronized List<LicenseRequire> getItems() {
		return new ArrayList<LicenseRequire>(items);
	}
}

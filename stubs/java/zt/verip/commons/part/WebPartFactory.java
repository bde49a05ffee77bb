// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.part;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered web parts by name. WebPartParser fills it from the @WebPart methods found at
 * the start scan; a later part with the same name replaces the earlier one.
 */
public class WebPartFactory {
	private static final WebPartFactory INSTANCE = new WebPartFactory();

	private final Map<String, Part> parts = new ConcurrentHashMap<String, Part>();

	private WebPartFactory() {
	}

	public static WebPartFactory getInstance() {
		return INSTANCE;
	}

	public void addPart(Part p) {
		parts.put(p.getName(), p);
	}

	/** The part called name, or null. */
	public Part findPart(String name) {
		if (name == null)
			return null;
		return parts.get(name);
	}

	/** All parts, sorted by name. */
	public List<Part> listParts() {
		List<Part> l = new ArrayList<Part>(parts.values());
		l.sort(Comparator.comparing(Part::getName));
		return l;
	}
}

/*
 * Process-wide registry, held in one eagerly created instance, of Action objects and global
 * ForwardView entries, each keyed by name.
 */
package zt.verip.web.core.config;

import java.util.Collection;
import java.util.HashMap;

import zt.verip.commons.core.DataList;

public final class ActionFactory {
	private static ActionFactory instance = new ActionFactory();

	public static ActionFactory getInstance() {
		return instance;
	}

	HashMap<String, Action> actions = new HashMap<String, Action>();

	HashMap<String, ForwardView> views = new HashMap<String, ForwardView>();

	public HashMap<String, ForwardView> getViews() {
		return views;
	}

	public boolean hasAction(String key) {
		return actions.containsKey(key);
	}

	public Action getAction(String key) {
		if (actions.containsKey(key)) {
			return actions.get(key);
		}
		return null;
	}

	/**
	 * The first action registered under a name is kept and later ones are ignored, while addView
	 * replaces.
	 */
	public void addAction(Action a) {
		if (!actions.containsKey(a.getName())) {
			actions.put(a.getName(), a);
		}
	}

	public ForwardView getView(String key) {
		if (views.containsKey(key)) {
			return views.get(key);
		}
		return null;
	}

	public void addView(ForwardView v) {
		views.put(v.getName(), v);
	}

	/**
	 * Collects actions whose module equals the argument, so module must be non-null, and sets the
	 * total record count to the number found; order follows the map.
	 */
	public DataList getActions(String module) {
		DataList list = new DataList();
		Collection<Action> c = actions.values();
		for (Action a : c) {
			if (a != null && module.equals(a.getModule())) {
				list.add(a);
			}
		}
		list.setTotalRecord(list.size());
		return list;

	}

}

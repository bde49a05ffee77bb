/*
 * Keeps one RandomID per vid in a map guarded by lock, and persists the map to
 * WEB-INF/verip/randomid.store by Java serialization. getRandomID creates and saves an entry the
 * first time a vid asks, while getRandomIDNOC only looks one up. Both run clear when more than
 * five minutes have passed since the last one, which drops entries idle for over ten minutes. The
 * store is read once when the single instance is built, so ids outlast a restart.
 */
package zt.verip.web.core.access;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zt.verip.web.core.Sys;

public final class RandomIDManager {

	private static RandomIDManager instance = null;

	public static RandomIDManager getInstance() {
		if (instance == null) {
			synchronized (RandomIDManager.class) {
				instance = new RandomIDManager();
			}
		}
		return instance;
	}

	private RandomIDManager() {
		this.load();
	}

	HashMap<String, RandomID> ids = new HashMap<String, RandomID>();

	private long lastclear = System.currentTimeMillis();

	private Object lock = new Object();

	/**
	 * The store file is written only here, when a new entry is created; remove and clear change
	 * memory only.
	 */
	public RandomID getRandomID(String vid) {
		if ((System.currentTimeMillis() - lastclear) > (5 * 60 * 1000))
			this.clear();
		RandomID rid = null;
		synchronized (lock) {
			if (ids.containsKey(vid))
				rid = ids.get(vid);
			else {
				rid = new RandomID(vid);
				ids.put(vid, rid);
				this.save();
			}
		}
		return rid;
	}

	public RandomID getRandomIDNOC(String vid) {
		if ((System.currentTimeMillis() - lastclear) > (5 * 60 * 1000))
			this.clear();
		RandomID rid = null;
		synchronized (lock) {
			if (ids.containsKey(vid))
				rid = ids.get(vid);
		}
		return rid;
	}

	public void remove(String vid) {
		try {
			synchronized (lock) {
				ids.remove(vid);
			}
		} catch (Exception ex) {
		}
	}

	public int getCount() {
		synchronized (lock) {
			return ids.size();
		}
	}

	public void clear() {
		synchronized (lock) {
			try {
				lastclear = System.currentTimeMillis();
				List<String> dels = new ArrayList<String>();
				// Collects expired vids first and removes them afterwards, because removing while
				// iterating values() would throw ConcurrentModificationException.
				for (RandomID r : ids.values()) {
					if (r.isExp())
						dels.add(r.getVid());
				}
				for (String d : dels) {
					ids.remove(d);
				}
			} catch (Exception ex) {
			}
		}
	}

	private String path() {
		return Sys.get("app.path") + "/WEB-INF/verip/randomid.store";// path of
																		// pool
																		// store;
	}

	private void save() {
		ObjectOutputStream out = null;
		try {
			// Each save overwrites the file with the full map, and failures are ignored.
			out = new ObjectOutputStream(new FileOutputStream(this.path()));
			out.writeObject(this.ids);
		} catch (Exception ex) {

		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Throwable tx) {
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void load() {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(this.path()));
			HashMap<String, RandomID> sid = (HashMap<String, RandomID>) in.readObject();
			synchronized (lock) {
				ids.putAll(sid);
			}
			// Entries loaded with an old lastaccess are dropped at once, since the timestamp is
			// serialized with them.
			this.clear();
		} catch (Exception ex) {

		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Throwable tx) {
			}
		}
	}

}

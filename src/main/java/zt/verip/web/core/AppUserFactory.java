/*
 * Process-wide singleton registry mapping app user ids to IAppUserSupport instances. Every map
 * access holds one private lock, and lookups by an unregistered id throw VeripException.
 */
package zt.verip.web.core;

import java.util.HashMap;

import zt.verip.commons.VeripException;
import zt.verip.commons.core.DataList;

/**
 * 普通应用用户支持，可以有多中应用用户，例如 普通用户、后台用户等
 */
public final class AppUserFactory {
	private static AppUserFactory instance = new AppUserFactory();

	private AppUserFactory() {

	}

	private Object lock = new Object();
	private HashMap<String, IAppUserSupport> appusers = new HashMap<>();

	public static AppUserFactory getInstance() {
		return instance;
	}

	public void add(Class<? extends IAppUserSupport> c) {
		synchronized (lock) {
			try {
				// Requires a no-argument constructor. Any instantiation failure is swallowed, and
				// an instance with a null or empty id is dropped. A later class with the same id
				// replaces the earlier one.
				IAppUserSupport o = c.newInstance();
				if (o.getAppUserID() != null && !"".equals(o.getAppUserID())) {
					appusers.put(o.getAppUserID(), o);
				}
			} catch (Throwable tx) {

			}
		}
	}

	public boolean has(String id) {
		synchronized (lock) {
			return appusers.containsKey(id);
		}
	}

	public IAppUserSupport get(String id) {
		synchronized (lock) {
			if (!appusers.containsKey(id)) {
				throw new VeripException("No App User Defined for " + id);
			}
			return appusers.get(id);
		}
	}

	public AppUserWebFacade getFacade(String id, VeripRequestContext ctx) {
		synchronized (lock) {
			if (!appusers.containsKey(id)) {
				throw new VeripException("No App User Defined for " + id);
			}
			// A new facade is built on each call, bound to the given request context.
			return new AppUserWebFacade(ctx,appusers.get(id));
		}
	}

	public DataList<String> getAllUsers() {
		synchronized (lock) {
			DataList<String> uids = new DataList<>();
			// The ids come from a HashMap key set, so their order is not defined.
			uids.addAll(this.appusers.keySet());
			return uids;
		}
	}

	public DataList<AppUserWebFacade> getAllUsers(VeripRequestContext ctx) {
		synchronized (lock) {
			DataList<String> uids = new DataList<>();
			uids.addAll(this.appusers.keySet());
			DataList<AppUserWebFacade> wf = new DataList<>();
			for (String uid : uids) {
				wf.add(new AppUserWebFacade(ctx,appusers.get(uid)));
			}
			return wf;
		}
	}

}

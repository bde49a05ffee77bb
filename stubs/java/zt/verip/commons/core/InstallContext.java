/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zt.verip.commons.VeripContext;

/**
 * The registry of application installers (see ConfigsParser). executeInstall runs them all in
 * their order; log prints the progress.
 */
public class InstallContext {

	private static final InstallContext instance = new InstallContext();

	private final List<IAppInstall> installs = new ArrayList<IAppInstall>();

	private InstallContext() {
	}

	public static InstallContext getContext() {
		return instance;
	}

	public synchronized void addInstall(IAppInstall install) {
		installs.add(install);
	}

	/** Runs every installer in order; a failing one is logged and the next runs. */
	public void executeInstall(VeripContext ctx) {
		List<IAppInstall> list;
		synchronized (this) {
			list = new ArrayList<IAppInstall>(installs);
		}
		Collections.sort(list);
		for (IAppInstall i : list) {
			try {
				i.executeInstall(ctx, this);
			} catch (Throwable tx) {
				log("Install failed: " + i.getClass().getName() + ": " + tx);
			}
		}
	}

	public void log(String s) {
		System.out.println("[VERIP-INSTALL] " + s);
	}
}

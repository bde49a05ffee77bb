/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import zt.verip.commons.VeripContext;
import zt.verip.commons.annotation.InstallConfigs;

/**
 * An application installer, registered with InstallContext and run in order by
 * InstallContext.executeInstall.
 */
public interface IAppInstall extends Comparable<IAppInstall> {

	/** Gives the installer the configs of its @InstallConfigs. */
	void setConfigs(InstallConfigs configs);

	/** Runs the install. */
	void executeInstall(VeripContext ctx, InstallContext ictx);
}

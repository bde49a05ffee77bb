/*
 * Supplies fixed module metadata to AbstractModuleConfig: an id, a message key for the display
 * name, a version string and two integer settings.
 */
package zt.verip.web.core.topmenu;

import zt.verip.web.core.AbstractModuleConfig;

public class ZTOMSFaceModule extends AbstractModuleConfig {
	
	@Override
	public String getId() {
		return "omsface";
	}

	@Override
	public String getName() {
		return "oms.m.omsface.name";
	}

	@Override
	public String getVersion() {
		return "1.0.0";
	}

	@Override
	public int joiner() {
		return 0;
	}

	@Override
	public int major() {
		return 1;
	}

}

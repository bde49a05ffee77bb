/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.lang.reflect.Modifier;

import zt.verip.commons.annotation.Configs;
import zt.verip.commons.annotation.InstallConfigs;
import zt.verip.commons.annotation.Parser;

/**
 * Start scan parser for config declarations: a @Configs is registered with ConfigManager, and a
 * concrete IAppInstall class with @InstallConfigs is made, given its configs and registered with
 * InstallContext.
 */
@Parser
public class ConfigsParser extends AbstractParser {

	@Override
	public String getId() {
		return "verip_commons_configs_parser";
	}

	@Override
	public int getParserOrder() {
		return 0;
	}

	@Override
	public void parse(Class<?> c) {
		Configs cs = c.getAnnotation(Configs.class);
		if (cs != null) {
			ConfigManager.getInstance().addConfigs(cs);
		}
		InstallConfigs ic = c.getAnnotation(InstallConfigs.class);
		if (ic != null && IAppInstall.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
			try {
				IAppInstall install = (IAppInstall) c.getDeclaredConstructor().newInstance();
				install.setConfigs(ic);
				InstallContext.getContext().addInstall(install);
			} catch (Throwable tx) {
				System.out.println("[ERROR] Installer " + c.getName() + " can not be made: " + tx);
			}
		}
	}
}

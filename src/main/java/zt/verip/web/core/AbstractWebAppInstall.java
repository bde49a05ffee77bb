/*
 * Writes the configuration values declared by an InstallConfigs, then runs a subclass install step
 * for web requests. setConfigs supplies the declarations and builds one ConfigNode per Config.
 * executeInstall reads each value from the request, saves it at its level, then calls
 * executeWebappInstall, moving status from 0 to 1 to 2.
 */
package zt.verip.web.core;

import zt.verip.commons.Verip;
import zt.verip.commons.VeripContext;
import zt.verip.commons.annotation.Config;
import zt.verip.commons.annotation.InstallConfigs;
import zt.verip.commons.core.ConfigNode;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.IAppInstall;
import zt.verip.commons.core.InstallContext;

public abstract class AbstractWebAppInstall implements IAppInstall {
	public AbstractWebAppInstall() {
		super();
	}

	protected InstallConfigs configs = null;
	protected int status = 0;
	protected int showorder = 0;
	protected DataList<ConfigNode> nodes;

	@Override
	public int compareTo(IAppInstall o) {
		int x = 0;
		if (o instanceof AbstractWebAppInstall) {
			x = ((AbstractWebAppInstall) o).showorder;
		}
		return showorder - x;
	}

	public void executeInstall(VeripContext ctx, InstallContext ictx) {
		// Returns without touching status unless the context is a request context holding the
		// admin or root role.
		if (!(ctx instanceof VeripRequestContext)) {
			return;
		}
		try {
			VeripRequestContext vctx = (VeripRequestContext) ctx;
			if (!vctx.hasRole("admin,root")) {
				return;
			}
			ictx.log("Install..." + getKey() + "/" + (configs == null ? null : configs.name()));
			setStatus(1);
			if (configs != null) {
				for (Config c : configs.configs()) {
					// Failures are caught per entry, so one bad config does not stop the rest.
					try {
						String key = c.key();
						String value = vg(vctx, key);
						// When vctx.hl returns false for the request value, the annotation's
						// default is saved instead.
						if (!vctx.hl(value)) {
							value = c.value();
						}
						int level = c.level();
						// Levels other than 0, 1 or 2 save nothing but are still logged.
						if (level == 0) {
							saveSysConfig(key, value);
						} else if (level == 1) {
							saveSettingConfig(key, value);
						} else if (level == 2) {
							saveSystemConfig(key, value);
						}
						ictx.log("SaveConfig: " + key + " = " + value + "/ Level: " + level);
					} catch (Throwable tx) {

					}
				}
			}
			executeWebappInstall(vctx, ictx);
			// If executeWebappInstall throws, the outer catch swallows it and status stays at 1.
			setStatus(2);
		} catch (Throwable tx) {

		}
	}

	protected String vg(VeripRequestContext vctx, String ckey) {
		// The request parameter name is installparam_<app>_<groupid>_<key>, so configs must be set
		// before this is called.
		return vctx.vg("installparam_" + configs.app() + "_" + configs.groupid() + "_" + ckey);
	}

	public String getKey() {
		if(configs==null) {
			return null;
		}
		return configs.app() + "_" + configs.groupid();
	}

	protected abstract void executeWebappInstall(VeripRequestContext ctx, InstallContext ictx);

	/**
	 * 保存系统配置
	 */
	protected void saveSysConfig(String key, String value) {
		Verip.saveSysConfig(key, value);
	}

	/**
	 * 保存系统的业务配置
	 */
	protected void saveSettingConfig(String key, String value) {
		Verip.saveSettingConfig(key, value);
	}

	/**
	 * 保存系统级的配置
	 */
	protected void saveSystemConfig(String key, String value) {
		Verip.saveSystemConfig(key, value);
	}

	/**
	 * @return the configs
	 */
	public InstallConfigs getConfigs() {
		return configs;
	}

	/**
	 * @param ic
	 *            the configs to set
	 */
	public void setConfigs(InstallConfigs ic) {
		// A null argument is ignored, which keeps any previously set configs and nodes.
		if (ic == null) {
			return;
		}
		this.configs = ic;
		nodes = new DataList<>();
		for (Config c : configs.configs()) {
			ConfigNode cn = new ConfigNode(c);
			nodes.add(cn);
		}
	}

	/**
	 * @return the nodes
	 */
	public DataList<ConfigNode> getConfigNodes() {
		return nodes;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

}

package zt.verip.testapp.config;

import zt.verip.commons.annotation.Config;
import zt.verip.commons.annotation.Configs;
import zt.verip.commons.annotation.InstallConfigs;
import zt.verip.web.core.DefaultWebappInstaller;

/** An application's config declarations (one per level) and its installer over the same keys. */
@Configs(name = "itconfig", configs = { @Config(key = "it.sys", value = "d0", level = 0), @Config(key = "it.setting", value = "d1", level = 1),
		@Config(key = "it.system", value = "d2", level = 2), @Config(key = "it.user", value = "u0", level = 3),
		@Config(key = "it.secret", type = 7, level = 0) })
@InstallConfigs(app = "itapp", groupid = "g", name = "it", configs = { @Config(key = "it.sys", value = "i0", level = 0),
		@Config(key = "it.setting", value = "i1", level = 1), @Config(key = "it.system", value = "i2", level = 2) })
public class ConfigInstaller extends DefaultWebappInstaller {
}

/*
 * Creates the factory lazily and caches one VeripAppConfig per app name. Callers asking for the
 * same app share one object, and its file is read only on the first request.
 */
package zt.verip.web.core;

import java.util.HashMap;

/**
 * 配置管理工厂类库
 *
 */
public final class VeripAppConfigFactory {
    private static VeripAppConfigFactory instance = null;

    public static VeripAppConfigFactory getInstance() {
        if (instance == null) {
            instance = new VeripAppConfigFactory();
        }
        return instance;
    }

    private VeripAppConfigFactory() {

    }

    //用于获取某应用配置信息
    HashMap<String, VeripAppConfig> configs = new HashMap<String, VeripAppConfig>();

    /**
     * Synchronized so the check and put happen together, and the first request for an app runs its
     * file load inside the lock.
     */
    public synchronized VeripAppConfig getConfig(String app) {
        if (!this.configs.containsKey(app)) {
            VeripAppConfig config = new VeripAppConfig(app);
            this.configs.put(app, config);
        }
        return this.configs.get(app);
    }


}

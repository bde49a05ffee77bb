/*
 * Declares the module with id "app" through the Module annotation. It carries two menu entries: a
 * root entry with id 1 and entry 30, which points at framefaceadmin.oms. The overrides return
 * fixed id, name key, version, joiner and major values.
 */
package zt.verip.web.core;

import zt.verip.web.core.annotation.MenuNode;
import zt.verip.web.core.annotation.MenuNodes;
import zt.verip.web.core.annotation.Module;

/**
 * Entry 30 gives pid "1", which places it under the root entry that has an empty url.
 */
@Module(
        name = "app",
        depends = "",
        menuNodes = @MenuNodes(
                menus = {
                        @MenuNode(id = "1", name = "oms.sysmenu.app", url = "", type = 0, order = 0, display = "block"),
                        @MenuNode(id = "30", name = "oms.sysmenu.framefaceadmin", pid = "1", url = "framefaceadmin.oms", type = 1, order = 2),
                }
        )

)
public class UserCoreManagerModule extends AbstractModuleConfig {


    @Override
    public String getId() {
        return "app";
    }

    @Override
    public String getName() {
        return "user.app.core.console";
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

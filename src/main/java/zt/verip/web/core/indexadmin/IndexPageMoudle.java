/*
 * Declares the "index" module, with a top-level menu node and one child entry. The child's link,
 * indexadmin.oms?omsv=veripappconfig, points at the view that IndexConfigAdmin forwards. The
 * overrides report the id "index", the name key "oms.index.name", version "1.0.0", major 1 and
 * joiner 0.
 */
package zt.verip.web.core.indexadmin;

import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.annotation.MenuNode;
import zt.verip.web.core.annotation.MenuNodes;
import zt.verip.web.core.annotation.Module;

/**
 * 首页模块
 */
@Module(name = "index", depends = "", menuNodes = @MenuNodes(menus = {
    @MenuNode(id = "1", name = "oms.sysmenu.indexadmin", url = "", type = 0, order = 20,display = "block"),
    @MenuNode(id = "2", pid = "1", name = "oms.sysmenu.indexadmin.admin", url = "indexadmin.oms?omsv=veripappconfig", type = 1, order = 1),
}))
public final class IndexPageMoudle extends AbstractModuleConfig {
    @Override
    public String getId() {
        return "index";
    }

    @Override
    public String getName() {
        return "oms.index.name";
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

/*
 * Admin action at /indexadmin in the core module; it forwards the veripappconfig view to
 * indexadmin.jsp. It gives its base class the module id "index" and the allowed roles
 * "admin,root".
 */
package zt.verip.web.core.indexadmin;

import zt.verip.web.core.actions.AbstractMoudleConfigAction;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;

/**
 * 首页配置管理
 */
@OMSAction(key="index",module="core",name="/indexadmin",forwards = {
        @Forward(name = "veripappconfig", type = ForwardType.ADMIN_JSP, uri = "indexadmin.jsp")})
public class IndexConfigAdmin  extends AbstractMoudleConfigAction {
    @Override
    public String getMoudle() {
        return "index";
    }

    @Override
    public String allowRoles() {
        return "admin,root";
    }
}

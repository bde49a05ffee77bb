/*
 * Exposes the application's system properties as an XML table stored in systemproperties.xml under
 * the app's WEB-INF configs directory. The table handling is inherited from CommonXMLTableManager.
 */
package zt.verip.web.core.actions;

import java.io.File;

import zt.verip.commons.xmldatabase.XMLProperty;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.MenuNode;
import zt.verip.web.core.annotation.MenuNodes;
import zt.verip.web.core.annotation.OMSAction;

@OMSAction(key = "app", module = "app", 
        name = "/systemproperties",
        forwards = { 
    @Forward(name = "list", type = ForwardType.ADMIN_JSP, uri = "listsystemproperty.jsp"),
    @Forward(name = "listadmin", type = ForwardType.ADMIN_JSP, uri = "listsystemproperty.jsp")
})
@MenuNodes(module = "app", menus = {@MenuNode(id="2", name = "oms.sysmenu.appconfigs", url = "systemproperties.oms?omsv=list", type = 1, order = 2)})
public class ZTSystemPropertyConfigAction extends CommonXMLTableManager<XMLProperty>{

    public ZTSystemPropertyConfigAction() {
        // getPath is static so it can run before super. It rebuilds the path from app.path each
        // time an instance is created.
        super(getPath(), "ApplicationSystemConfigs", XMLProperty.class);
    }
    
    private static String getPath(){
        String path = Sys.get("app.path") + "/WEB-INF/configs/xmldatabases/";
        File file = new File(path);
        // Missing directories are created so the table manager gets a path whose parent folder
        // exists.
        if(!file.exists() || (!file.isDirectory())){ file.mkdirs(); }
        return path + "systemproperties.xml";
    }
    
}

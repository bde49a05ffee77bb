/*
 * Serves the admin pages and XML endpoints that view, edit and read configuration entries, both
 * system-wide and per user, from the ConfigManager singleton. The two page views set navigation
 * attributes, check role or login, and forward to a JSP with the config list. The save views write
 * one key and value and answer with a status code. readconfig returns one entry's value and option
 * metadata as XML, and readhelp returns its help text. Saves and reads act only on keys the
 * manager already defines, and they answer 400 unless every check passes.
 */
package zt.verip.web.core.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.core.ConfigGroupNode;
import zt.verip.commons.core.ConfigManager;
import zt.verip.commons.core.ConfigNode;
import zt.verip.commons.core.DataList;
import zt.verip.commons.http.HTTPAccess;
import zt.verip.commons.util.XML;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(key = "core", module = "core", 
        name = "/veripsysconfig",
        forwards = { 
        @Forward(name = "sysconfig", type = ForwardType.ADMIN_JSP, uri = "sysconfig.jsp"),
        @Forward(name = "usrconfig", type = ForwardType.ADMIN_JSP, uri = "usrconfig.jsp") })
public class VeripSystemUserConfigAction {

    @OMSView(csrf = false)
    public String sysconfigs(HttpServletRequest request, HttpServletResponse response, OmsContext ctx) {
        // These attributes are set before the role check, so they are present whichever forward is
        // returned.
        request.setAttribute("sumio_desktop_act", "act");
        request.setAttribute("sumio_nav_sysconfig_act", "act");
        
        if(!Sys.hasRole(request, "admin,root")){ return "norole"; }
        
        String gid = Sys.vg(request, "gid");
        // listall keeps every group, while list holds only the groups to show. With gid "mail", a
        // group named "MAIL" matches because the comparison ignores case. An absent or empty gid
        // shows all groups.
        DataList<ConfigGroupNode> list = DataList.valueOf(ConfigManager.getInstance().getSysconfigs());
        DataList<ConfigGroupNode> listx = new DataList<ConfigGroupNode>();
        
        if(gid!=null && !"".equals(gid)){
            for (ConfigGroupNode c : list) {
                if (gid.equalsIgnoreCase(c.getName())) { listx.add(c); }
            }
        }else{ listx.addAll(list); }
        request.setAttribute("listall", list);
        request.setAttribute("list", listx);
        return "sysconfig";
    }

    @OMSView(csrf = false)
    public String userconfigs(HttpServletRequest request, HttpServletResponse response, OmsContext ctx) {
        request.setAttribute("sumio_desktop_act", "act");
        request.setAttribute("sumio_nav_usrconfig_act", "act");
        if(!Sys.isLogin(request)){ return "login"; }
        
        request.setAttribute("list", DataList.valueOf(ConfigManager.getInstance().getUserRuntimeConfig(Sys.getLoginUID(request))));
        return "usrconfig";
    }

    @OMSView(csrftoken = false)
    public String savesysconfig(HttpServletRequest request, HttpServletResponse response, OmsContext ctx, VeripRequestContext ctxr) {
        String key = Sys.v(request, "key");
        String v = Sys.v(request, "value");
        // code starts at 400 and becomes 200 only after the set. If the role check or any other
        // step in the block throws, the exception is swallowed and the client gets 400.
        int code = 400;
        try {
            Sys.checkRole(request, "admin,root");
            // findSys must already know the key, so this view cannot create new system entries.
            if(key!=null && v!=null && ConfigManager.getInstance().findSys(key)!=null){ 
                ConfigManager.getInstance().getSysconfig().set(key, v); 
                code = 200;
                // values of type 7 are masked in the log
                ctxr.log("Modify_Sysconfig", "Key:" +  key + "/" + (ConfigManager.getInstance().findSys(key).getType() == 7 ? "******" : v));
            }
        } catch (Exception ex) {
        }
        Sys.set(request, code);
        return "xml";
    }

    @OMSView(csrftoken = false)
    public String saveuserconfig(HttpServletRequest request, HttpServletResponse response, OmsContext ctx, VeripRequestContext ctxr) {
        String key = Sys.v(request, "key");
        String v = Sys.v(request, "value");
        int code = 400;
        try {
            Sys.checkLogin(request);
            String uid = Sys.getLoginUID(request);
            if(key!=null && v!=null && ConfigManager.getInstance().findUser(key)!=null){ 
                // The value goes only into the caller's own config, keyed by the login uid.
                ConfigManager.getInstance().getUserConfig(uid).set(key, v);
                code = 200;
                // values of type 7 are masked in the log
                ctxr.log("Modify_Usrconfig", "Key:" + key + "/" + (ConfigManager.getInstance().findUser(key).getType() == 7 ? "******" : v));
            }
        } catch (Exception ex) {
        }
        Sys.set(request, code);
        return "xml";
    }

    @OMSView(csrf = false)
    public String readconfig(VeripRequestContext ctx) {
        String key = ctx.v("key");
        // A type other than 0 or 1 matches neither branch below.
        int type = ctx.i("type");
        int code = 400;
        String ret = "";
        String data = "";
        try {
            ctx.checkLogin();
            String uid = ctx.getUID();
            ConfigNode cn = null;
            // type 1: user config, type 0: system config
            if(key!=null && type==1 && (cn = ConfigManager.getInstance().findUser(key))!=null){ 
                data = ConfigManager.getInstance().getUserConfig(uid).get(key); 
                code = 200;
            }else if(key!=null && type==0 && (cn = ConfigManager.getInstance().findSys(key))!=null){
                data = ConfigManager.getInstance().getSysconfig().get(key); 
                code = 200;
            }
            // values of type 7 are never sent back
            if(cn.getType() == 7){ data = "******"; }
            // The escaped value is wrapped in a data element, and the node's metadata from
            // getXMLTextString goes out as the other XML part.
            data = "<data>" + XML.es(data) + "</data>";
            ret = this.getXMLTextString(cn);
        } catch (Exception ex) {
            // Any failure, including a failed login check, sets code to 400 and sends whatever ret
            // and data were built so far.
            ex.printStackTrace();
            code = 400;
        }
        
        ctx.setx(code, ret, data);
        return "xml";
    }

    @OMSView(csrf = false)
    public String readhelp(VeripRequestContext ctx) {
        String key = ctx.v("key");
        int type = ctx.i("type");
        int code = 400;
        
        
        String data = "";
        try {
            ctx.checkLogin();

            ConfigNode cn = null;
            // Help is looked up in this order: the node's help text as a message key, then the
            // content fetched from its help URL, then a message under the key plus ".help".
            if(key!=null && type==1 && (cn = ConfigManager.getInstance().findUser(key))!=null){ 
                code = 200;
            }else if(key!=null && type==0 && (cn = ConfigManager.getInstance().findSys(key))!=null){
                code = 200;
            }
            if(cn!=null){
                if(cn.getHelptext()!=null && !"".equals(cn.getHelptext())){
                    data = Sys.msg(cn.getHelptext());
                }else if(cn.getHelpurl()!=null && !"".equals(cn.getHelpurl())){
                    // Fetch errors are ignored, so a failing help URL falls through to the ".help"
                    // lookup.
                    try {data = HTTPAccess.access(cn.getHelpurl());} catch (Throwable t){}
                }
                if(data==null || "".equals(data)){
                    String keyhelp = key + ".help";
                    data = Sys.msg(keyhelp);
                    // A result equal to the lookup key, such as "mail.host.help" for key
                    // "mail.host", is treated as having no help and is sent as empty.
                    if(data.equalsIgnoreCase(keyhelp)){
                        data = "";
                    }
                }
            }
            data = "" + XML.es(data) + "";
        } catch (Exception ex) {
            code = 400;
        }
        
        ctx.setx(code, data);
        return "xml";
    }
    
    public String getXMLTextString(ConfigNode cn) {
        String s = "<config";
        s += XML.p("key", cn.key);
        s += XML.p("name", cn.name);
        s += XML.p("type", cn.type);
        s += XML.p("level", cn.level);
        s += XML.p("def", cn.defaultValue);
        s += ">";
        // Labels come from texts, translated by Sys.msg, only when both arrays have the same
        // length. Otherwise each option's id is also its label, so options {"a","b"} with no texts
        // give labels "a" and "b".
        if (cn.options.length == cn.texts.length) {
            for (int i = 0; i < cn.options.length; i++) {
                s += "<option id=\"" + XML.es(cn.options[i]) + "\">" + XML.es(Sys.msg(cn.texts[i])) + "</option>";
            }
        } else {
            for (int i = 0; i < cn.options.length; i++) {
                s += "<option id=\"" + XML.es(cn.options[i]) + "\">" + XML.es(cn.options[i]) + "</option>";
            }
        }
        s += "</config>";
        return s;
    }
}

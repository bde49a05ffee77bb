/*
 * Serves the admin screens that edit page frames and each frame's two navigation menu trees, the
 * user menu and the top menu. The three view methods check roles, put a frame, a menu root and the
 * nav configs into request attributes, and forward to a JSP. The edit methods find a node by its
 * colon-separated path and change the tree in memory through the NavMenuLoader instance shared for
 * that frame. They then write the whole tree back to its XML file and answer with a status code
 * through the "xml" forward. Because the tree changes before it is saved, a failed save answers
 * 405 but the change stays in the cached tree that later requests read.
 */
package zt.verip.web.core.face;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.face.nav.NavMenuConfigFactory;

/**
 * admin管理界面框架定义
 */
@OMSAction(key = "core", module = "core", name = "/framefaceadmin", forwards = {
        @Forward(name = "frames", type = ForwardType.PURE_URI, uri = "/WEB-INF/views/public/frames/navframes.jsp"),
        @Forward(name = "menus", type = ForwardType.PURE_URI, uri = "/WEB-INF/views/public/frames/navmenus.jsp"),
        @Forward(name = "topmenus", type = ForwardType.PURE_URI, uri = "/WEB-INF/views/public/frames/navtopmenus.jsp")
})
public class FrameFaceAction {
    /**
     * 加载框架列表
     */
    @OMSView(name = "default")
    public String frames(HttpServletRequest request, VeripRequestContext ctx) {
        // The role check runs before any attribute is set; here it sits outside a try, so whatever
        // it throws leaves this method.
        ctx.checkRolesForwardInner("admin,root");
        // getFrames hands over the factory map's live values view, so the JSP sees every
        // registered frame.
        request.setAttribute("frames", FrameFactory.getFrames());
        return "frames";
    }

    /**
     * 加载指定框架的菜单
     */
    @OMSView(csrf = false)
    public String menus(HttpServletRequest request, VeripRequestContext ctx) {
        ctx.checkRolesForwardInner("admin,root");
        // The same frameId selects both the frame and the per-frame menu loader, which is created
        // and cached on first use; an unknown id still yields a loader with a default root while
        // the frame attribute is null.
        String frameId = Sys.v(request, "frameId");
        request.setAttribute("frame", FrameFactory.findFrame(frameId));
        request.setAttribute("user_nav", NavMenuLoader.getInstance(frameId).getUser());
        request.setAttribute("nav_configs", NavMenuConfigFactory.getInstance().getConfigs());
        return "menus";
    }

    /**
     * 加载指定框架的顶栏菜单
     */
    @OMSView(csrf = false)
    public String topmenus(HttpServletRequest request, VeripRequestContext ctx) {
        ctx.checkRolesForwardInner("admin,root");
        String frameId = Sys.v(request, "frameId");
        request.setAttribute("frame", FrameFactory.findFrame(frameId));
        // Same as menus, but exposes the top menu tree instead of the user tree.
        request.setAttribute("user_nav", NavMenuLoader.getInstance(frameId).getTop());
        request.setAttribute("nav_configs", NavMenuConfigFactory.getInstance().getConfigs());
        return "topmenus";
    }

    /**
     * 保存Frame各配置信息
     */
    @OMSView
    public String saveframeconfig(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            // The check sits inside the try, so anything it throws is reported as 405 like any
            // other exception.
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            // findFrame returns null for an unregistered id; the first setter then throws, so the
            // request ends in 405 and nothing is saved.
            AbstractFrame frame = FrameFactory.findFrame(frameId);
            frame.setLogo(Sys.v(request, "logo"));
            frame.setBanner(Sys.v(request, "banner"));
            frame.setName(Sys.v(request, "name"));
            frame.setStyle(Sys.v(request, "style"));
            frame.setIndex(Sys.v(request, "index"));
            frame.setTopheight(Sys.getInt(request, "topheight", 50));
            frame.setLeftwidth(Sys.getInt(request, "leftwidth", 180));
            frame.setFooterheight(Sys.getInt(request, "footerheight", 25));
            frame.setFacetype(Sys.getInt(request, "facetype"));
            frame.save();
            // 200 is set only after save returns; an exception in any earlier step skips it.
            Sys.setXML(request, 200);
        } catch (Exception e) {
            Sys.setXML(request, 405);
            e.printStackTrace();
        }
        return "xml";
    }


    /**
     * 更新普通菜单
     */
    @OMSView
    public String updatetouser(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            String path = Sys.v(request, "path");
            // The path has the form built by NavMenuNode.getPath: "nodetype,id" segments joined by
            // colons. For example, "guide,root:guide,sys:link,users" splits into three segments,
            // and the first one names the root itself.
            String[] ps = path.split(":");
            // n carries the field values mapped from the request; it only serves as the source for
            // copytome and is never put into the tree.
            NavMenuNode n = (NavMenuNode) Sys.mappingx(request, NavMenuNode.class);
            NavMenuNode nn = NavMenuLoader.getInstance(frameId).getUser();
            // Starting at 1 skips the root segment, and each later segment descends one level by
            // id. The example above walks from the root to its child "sys", then to that node's
            // child "users".
            for (int i = 1; i < ps.length; i++) {
                String[] np = ps[i].split(",");
                // A segment without a comma has no np[1] and throws, which ends in 405.
                nn = nn.findGuide(np[1]);
                if (nn == null)
                    break;
            }
            // copytome overwrites every scalar field, id included, but keeps the node's children
            // and parent. A path of only the root segment updates the root itself, and a path that
            // misses a node changes nothing.
            if (nn != null)
                nn.copytome(n);
            // The tree is saved and 200 returned even when no node matched the path.
            NavMenuLoader.getInstance(frameId).saveUser();
            Sys.setXML(request, 200);
        } catch (Exception e) {
            Sys.setXML(request, 405);
            e.printStackTrace();
        }
        return "xml";
    }

    /**
     * 添加普通菜单
     */
    @OMSView
    public String addtouser(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            String path = Sys.v(request, "path");
            String[] ps = path.split(":");
            NavMenuNode n = (NavMenuNode) Sys.mappingx(request, NavMenuNode.class);
            // An added node must carry a non-empty id, because findGuide and later paths locate
            // nodes by it.
            if (n.getId() == null || "".equals(n.getId())) {
                throw new Exception("ID Empty");
            }
            NavMenuNode nn = NavMenuLoader.getInstance(frameId).getUser();
            for (int i = 1; i < ps.length; i++) {
                String[] np = ps[i].split(",");
                nn = nn.findGuide(np[1]);
                if (nn == null)
                    break;
            }
            if (nn != null) {
                // Setting the parent lets getPath on the new node report its full path.
                n.setParent(nn);
                boolean flag = false;
                // Only direct children of the target are compared, so the same id may still appear
                // under other parents.
                for (int i = 0; i < nn.getSubnodes().size(); i++) {
                    if (n.getId().equals(nn.getSubnodes().get(i).getId())) {
                        flag = true;
                    }
                }
                if (flag) {
                    throw new Exception("ID in!");
                }
                // The node is appended at the end of the list; it moves to its showorder place
                // when getXMLString sorts the children during saveUser.
                nn.getSubnodes().add(n);
            }
            NavMenuLoader.getInstance(frameId).saveUser();
            Sys.setXML(request, 200);
        } catch (Exception e) {
            Sys.setXML(request, 405);
            e.printStackTrace();
        }
        return "xml";
    }


    /**
     * 加载普通菜单
     */
    @OMSView
    public String loadnode(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            String path = Sys.v(request, "path");
            String[] ps = path.split(":");
            NavMenuNode nn = null;
            nn = NavMenuLoader.getInstance(frameId).getUser();
            for (int i = 1; i < ps.length; i++) {
                String[] np = ps[i].split(",");
                nn = nn.findGuide(np[1]);
                if (nn == null)
                    break;
            }
            // The reply is a code-200 envelope built around toEditXML, so the client also receives
            // the node's current path.
            if (nn != null) {
                request
                        .setAttribute("xml",
                                "<c><cc>200</cc><v>" + nn.toEditXML() + "</v></c>");
                return "xml";
            } else {
                // 400 means the path named no existing node; the 401 below means the lookup threw,
                // for example on a segment without a comma.
                Sys.setXML(request, 400);
                return "xml";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sys.setXML(request, 401);
        }
        return "xml";
    }


    /**
     * 删除普通菜单
     */
    @OMSView
    public String remove(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            String path = Sys.v(request, "path");
            String[] ps = path.split(":");
            // nu walks down the tree while p keeps the node one level above it, whose child list
            // the last match is removed from.
            NavMenuNode nu = NavMenuLoader.getInstance(frameId).getUser();
            for (int i = 1; i < ps.length; i++) {
                String[] np = ps[i].split(",");
                NavMenuNode p = nu;
                String key = null;
                // A segment without exactly two parts uses an empty key, so it matches only a
                // child whose id equals "".
                if (np.length != 2) {
                    key = "";
                } else {
                    key = np[1];
                }
                nu = nu.findGuide(key == null ? "" : key);
                // Only the node named by the last segment is removed, together with its whole
                // subtree. For example, "guide,root:guide,sys:link,users" removes "users" from the
                // children of "sys".
                if (nu != null && i == ps.length - 1) {
                    p.getSubnodes().remove(nu);
                } else if (nu == null)
                    break;
            }
            // A path of only the root segment runs no iteration, so nothing is removed, but the
            // tree is still saved and 200 returned.
            NavMenuLoader.getInstance(frameId).saveUser();
            Sys.setXML(request, 200);
        } catch (Exception e) {
            Sys.setXML(request, 405);
            e.printStackTrace();
        }
        return "xml";

    }

    /**
     * 更新顶栏菜单
     */
    @OMSView
    public String updatetotop(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            String path = Sys.v(request, "path");
            String[] ps = path.split(":");
            NavMenuNode n = (NavMenuNode) Sys.mappingx(request, NavMenuNode.class);
            // Same walk as updatetouser, but over the top menu tree, which saveTop writes to its
            // own file.
            NavMenuNode nn = NavMenuLoader.getInstance(frameId).getTop();
            for (int i = 1; i < ps.length; i++) {
                String[] np = ps[i].split(",");
                nn = nn.findGuide(np[1]);
                if (nn == null)
                    break;
            }
            if (nn != null)
                nn.copytome(n);
            NavMenuLoader.getInstance(frameId).saveTop();
            Sys.setXML(request, 200);
        } catch (Exception e) {
            Sys.setXML(request, 405);
            e.printStackTrace();
        }
        return "xml";
    }

    /**
     * 添加顶栏菜单
     */
    @OMSView
    public String addtotop(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            String path = Sys.v(request, "path");
            String[] ps = path.split(":");
            NavMenuNode n = (NavMenuNode) Sys.mappingx(request, NavMenuNode.class);
            if (n.getId() == null || "".equals(n.getId())) {
                throw new Exception("ID Empty!");
            }
            NavMenuNode nn = NavMenuLoader.getInstance(frameId).getTop();
            for (int i = 1; i < ps.length; i++) {
                String[] np = ps[i].split(",");
                nn = nn.findGuide(np[1]);
                if (nn == null)
                    break;
            }
            if (nn != null) {
                n.setParent(nn);
                boolean flag = false;
                for (int i = 0; i < nn.getSubnodes().size(); i++) {
                    if (n.getId().equals(nn.getSubnodes().get(i).getId())) {
                        flag = true;
                    }
                }
                // Unlike addtouser, a duplicate id is skipped without an exception and the request
                // still answers 200.
                if (!flag)
                    nn.getSubnodes().add(n);
            }
            NavMenuLoader.getInstance(frameId).saveTop();
            Sys.setXML(request, 200);
        } catch (Exception e) {
            Sys.setXML(request, 405);
            e.printStackTrace();
        }
        return "xml";
    }

    /**
     * 加载顶栏菜单
     */
    @OMSView
    public String loadnodetop(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            String path = Sys.v(request, "path");
            String[] ps = path.split(":");
            NavMenuNode nn = null;
            // Same lookup and status codes as loadnode, but over the top menu tree.
            nn = NavMenuLoader.getInstance(frameId).getTop();
            for (int i = 1; i < ps.length; i++) {
                String[] np = ps[i].split(",");
                nn = nn.findGuide(np[1]);
                if (nn == null)
                    break;
            }
            if (nn != null) {
                request
                        .setAttribute("xml",
                                "<c><cc>200</cc><v>" + nn.toEditXML() + "</v></c>");
                return "xml";
            } else {
                Sys.setXML(request, 400);
                return "xml";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sys.setXML(request, 401);
        }
        return "xml";
    }

    /**
     * 删除顶栏菜单
     */
    @OMSView
    public String removetop(HttpServletRequest request, VeripRequestContext ctx) {
        try {
            ctx.checkRolesForwardInner("admin,root");
            String frameId = Sys.v(request, "frameId");
            String path = Sys.v(request, "path");
            String[] ps = path.split(":");
            // Same removal walk as remove, over the top tree; saveTop then writes it out.
            NavMenuNode nu = NavMenuLoader.getInstance(frameId).getTop();
            for (int i = 1; i < ps.length; i++) {
                String[] np = ps[i].split(",");
                NavMenuNode p = nu;
                String key = null;
                if (np.length != 2) {
                    key = "";
                } else {
                    key = np[1];
                }
                nu = nu.findGuide(key == null ? "" : key);
                if (nu != null && i == ps.length - 1) {
                    p.getSubnodes().remove(nu);
                } else if (nu == null)
                    break;
            }
            NavMenuLoader.getInstance(frameId).saveTop();
            Sys.setXML(request, 200);
        } catch (Exception e) {
            Sys.setXML(request, 405);
            e.printStackTrace();
        }
        return "xml";

    }

}

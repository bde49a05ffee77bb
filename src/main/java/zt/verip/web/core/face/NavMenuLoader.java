/*
 * Loads, caches and saves each frame's two menu trees, user and top, as XML files under app.path
 * plus "/WEB-INF/configs". getInstance creates one loader per frame id on the first call and keeps
 * it, so all callers share and change the same node trees. saveUser and saveTop write the current
 * tree back as a whole.
 */
package zt.verip.web.core.face;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

/**
 * 框架菜单加载、保存类实现
 */
public final class NavMenuLoader {
    private static HashMap<String, NavMenuLoader> instance = new HashMap<String, NavMenuLoader>();

    public static NavMenuLoader getInstance(String frameId) {
        // A null frameId is accepted as a key and produces file names containing "null".
        if (instance.containsKey(frameId)) {
            return instance.get(frameId);
        } else {
            NavMenuLoader nav = new NavMenuLoader(frameId);
            instance.put(frameId, nav);
            return nav;
        }
    }

    private NavMenuNode user = null;
    private NavMenuNode top = null;

    private String frameId;

    private NavMenuLoader(String frameId) {
        this.frameId = frameId;
        // Any failure while reading or parsing the file, including a missing file or a rejected
        // name, falls back to a default root "guide" node with id "root". That node exists only in
        // memory until saveUser writes it.
        try {
            String path = configPath("frame-nav-user-" + frameId + ".xml");
            Document dom = XML.transformXmlToDom(path);
            user = new NavMenuNode(dom.getDocumentElement());
        } catch (Exception e) {
            user = new NavMenuNode();
            user.setId("root");
            user.setName("oms.nav.root.name");
            user.setDisplay("oms.nav.root.display");
            user.setIcon("oms.nav.root.icon");
            user.setNodetype("guide");
            user.setStatus("1");
            user.setShoworder(0);
            user.setType("");
            user.setUrl("");
        }

        // The top tree loads independently, so one file can fall back to the default root while
        // the other loads normally.
        try {
            String path = configPath("frame-nav-top-" + frameId + ".xml");
            Document dom = XML.transformXmlToDom(path);
            top = new NavMenuNode(dom.getDocumentElement());
        } catch (Exception e) {
            top = new NavMenuNode();
            top.setId("root");
            top.setName("oms.nav.root.name");
            top.setDisplay("oms.nav.root.display");
            top.setIcon("oms.nav.root.icon");
            top.setNodetype("guide");
            top.setStatus("1");
            top.setShoworder(0);
            top.setType("");
            top.setUrl("");
        }
    }

    /**
     * Resolves the file inside the configs directory and throws IOException unless its canonical
     * parent is that directory itself. For example, frameId "a/b" gives "frame-nav-user-a/b.xml",
     * whose parent is a subdirectory, so the name is rejected.
     */
    private static String configPath(String fileName) throws IOException {
        String dir = Sys.get("app.path") + "/WEB-INF/configs";
        File base = new File(dir).getCanonicalFile();
        File target = new File(dir, fileName).getCanonicalFile();
        if (!base.equals(target.getParentFile())) {
            throw new IOException("Invalid frame id");
        }
        return dir + "/" + fileName;
    }

    public void saveTop() {
        try {
            String path = configPath("frame-nav-top-" + frameId + ".xml");
            // The whole tree is written after an XML declaration, with children sorted by
            // showorder; any failure is rethrown unchecked with the frame id in the message.
            String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
            s += top.getXMLString("");
            IO.saveString(path, s, "utf-8");
        } catch (java.lang.Exception e) {
            throw new RuntimeException("Failed to save top menu for frame " + frameId, e);
        }
    }

    public void saveUser() {
        try {
            String path = configPath("frame-nav-user-" + frameId + ".xml");
            String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
            s += user.getXMLString("");
            IO.saveString(path, s, "utf-8");
        } catch (java.lang.Exception e) {
            throw new RuntimeException("Failed to save user menu for frame " + frameId, e);
        }
    }

    public NavMenuNode getUser() {
        return user;
    }

    public NavMenuNode getTop() {
        return top;
    }

}

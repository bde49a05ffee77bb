/*
 * Holds the settings of one upload target. The values start from an UploaderDefine annotation and
 * are then replaced by a per-id XML file under WEB-INF/verip/uploader when that file exists. The
 * constructor copies the annotation and calls load, which turns the file's root element into the
 * SimpleNode node and reads each setting in parse. save writes the current fields back to the same
 * file, so a later construction with the same id picks up edited values. Nodes sort by id.
 */
package zt.verip.web.core;

import java.io.File;

import org.w3c.dom.Document;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.SimpleNode;
import zt.verip.commons.util.XML;
import zt.verip.web.core.annotation.UploaderDefine;

/**
 * 上传节点
 *
 */
public class UploaderNode extends SimpleNode implements Comparable<UploaderNode> {
    private static final long serialVersionUID = -314150233730539177L;
    private String id;
    private String name;
    private String display;
    private String path;
    /**
     * Size limit read with getLong from the limited element; it stays 0 unless the XML file
     * supplies it, since the annotation does not set it.
     */
    private long limited;
    private String allows;
    private String forbids;
    private String allowrole;
    private String forbidrole;
    /**
     * Kept as 1 or 0 rather than a boolean so it matches the numeric login element that save
     * writes and parse reads back with getInteger.
     */
    private int login;

    /**
     * display, path and limited are not in the annotation, so without an XML file they stay null,
     * null and 0.
     */
    public UploaderNode(UploaderDefine define) {
        this.id = define.id();
        this.name = define.name();
        this.login = define.login() ? 1 : 0;
        this.allows = define.allows();
        this.forbids = define.forbids();
        this.allowrole = define.allowrole();
        this.forbidrole = define.forbidrole();
        // Must run after the annotation values are copied: if the file is missing they stay,
        // otherwise parse overwrites them.
        this.load();
    }


    private void load() {
        String path = Sys.get("app.path");
        // Same location and id-based file name that save writes, so saved edits are found here on
        // the next construction.
        File file = new File(path + "/WEB-INF/verip/uploader/" + this.id + ".xml");
        if (!file.exists() || !file.isFile()) {
            return;
        }
        // Any read or parse failure is swallowed; fields parse had already set before the failure
        // keep their new values.
        try {
            Document doc = XML.transformXMLToDom(file);
            this.node = doc.getDocumentElement();
            parse();
            // The local path here is app.path, not the uploader's own path field.
            if (path != null && !"".equals(path)) {
                File dir = new File(path);
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
            doc = null;
        } catch (Exception ex) {
        }
    }

    public void save() {
        // id and name go in unescaped, while the other text fields pass through XML.es.
        String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<uploader>";
        s += "<id>" + this.id + "</id>\r\n";
        s += "<name>" + this.name + "</name>\r\n";
        s += "<display>" + XML.es(this.display) + "</display>\r\n";
        s += "<path>" + XML.es(this.path) + "</path>\r\n";
        s += "<limited>" + this.limited + "</limited>\r\n";
        s += "<allows>" + XML.es(this.allows) + "</allows>\r\n";
        s += "<forbids>" + XML.es(this.forbids) + "</forbids>\r\n";
        s += "<allowrole>" + XML.es(this.allowrole) + "</allowrole>\r\n";
        s += "<forbidrole>" + XML.es(this.forbidrole) + "</forbidrole>\r\n";
        s += "<login>" + this.login + "</login>\r\n";
        s += "</uploader>";


        String path = Sys.get("app.path");
        File file = new File(path + "/WEB-INF/verip/uploader/");
        // The directory is created before the file is written, since the file is placed inside it.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        file = new File(file, this.id + ".xml");
        IO.saveString(file, s, "utf-8");
    }


    /**
     * Does nothing until load has set node; each field comes from the child element with the same
     * name.
     */
    protected void parse() {
        if (this.node != null) {
            this.path = this.getValue(this.selectSingleNode("path"));
            this.limited = this.getLong(this.selectSingleNode("limited"));
            this.allows = this.getValue(this.selectSingleNode("allows"));
            this.forbids = this.getValue(this.selectSingleNode("forbids"));
            this.display = this.getValue(this.selectSingleNode("display"));
            this.allowrole = this.getValue(this.selectSingleNode("allowrole"));
            this.forbidrole = this.getValue(this.selectSingleNode("forbidrole"));
            this.login = this.getInteger(this.selectSingleNode("login"));
        }
    }

    /**
     * 获取真实路径
     */
    public String getTruePath() {
        // An empty or null configured path falls back to app.path, e.g. path "" returns the
        // app.path value.
        if (this.path != null && !"".equals(this.path)) {
            return this.path;
        } else {
            return Sys.get("app.path");
        }
    }


    public String getPath() {
        return path;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public long getLimited() {
        return limited;
    }


    public void setLimited(long limited) {
        this.limited = limited;
    }


    public String getAllows() {
        return allows;
    }


    public void setAllows(String allows) {
        this.allows = allows;
    }


    public String getForbids() {
        return forbids;
    }


    public void setForbids(String forbids) {
        this.forbids = forbids;
    }


    public String getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public String getAllowrole() {
        return allowrole;
    }


    public void setAllowrole(String allowrole) {
        this.allowrole = allowrole;
    }


    public String getForbidrole() {
        return forbidrole;
    }


    public void setForbidrole(String forbidrole) {
        this.forbidrole = forbidrole;
    }


    public int getLogin() {
        return login;
    }


    public void setLogin(int login) {
        this.login = login;
    }


    public String getDisplay() {
        return display;
    }


    public void setDisplay(String display) {
        this.display = display;
    }


    /**
     * Orders by id string; any exception, such as a null id on either side, makes the two compare
     * as equal.
     */
    @Override
    public int compareTo(UploaderNode other) {
        try {
            return this.id.compareTo(other.id);
        } catch (Exception ex) {
            return 0;
        }
    }


}

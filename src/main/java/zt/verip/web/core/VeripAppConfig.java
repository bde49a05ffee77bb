/*
 * Keeps one application's key/value settings in WEB-INF/verip/appconfigs/<app>.xml. The
 * constructor loads that file and parses each config element into a VeripAppConfigProperty. Each
 * property goes both into an ordered list and into a map keyed by id. Every addConfig and delete
 * rewrites the whole file, and the typed getters read the stored data string and fall back to a
 * default.
 */
package zt.verip.web.core;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.SimpleNode;
import zt.verip.commons.util.XML;

/**
 * 应用配置文件
 *
 */
public class VeripAppConfig extends SimpleNode {

    private static final long serialVersionUID = -4418057116784871239L;

    private String app;

    public VeripAppConfig(String app) {
        this.app = app;
        this.load();
    }

    /**
     * Insertion order here is the order toXMLStr writes, and it must hold the same ids as indexes.
     */
    List<VeripAppConfigProperty> configs = new ArrayList<VeripAppConfigProperty>();

    HashMap<String, VeripAppConfigProperty> indexes = new HashMap<String, VeripAppConfigProperty>();

    protected void parse() {
        if (this.node == null) {
            return;
        }
        Node[] ns = this.selectNodes("config");
        if (ns != null) {
            for (Node n : ns) {
                try {
                    VeripAppConfigProperty property = new VeripAppConfigProperty(n);
                    // Going through addConfig means each parsed element also triggers save, so
                    // loading rewrites the file once per element.
                    this.addConfig(property);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * 添加配置
     */
    public void addConfig(VeripAppConfigProperty property) {
        // A repeated id keeps the first object and its list position, copying only data, type,
        // name, width and height into it.
        if (!indexes.containsKey(property.getId())) {
            configs.add(property);
            indexes.put(property.getId(), property);
        } else {
            VeripAppConfigProperty existing = indexes.get(property.getId());
            existing.setData(property.getData());
            existing.setType(property.getType());
            existing.setName(property.getName());
            existing.setWidth(property.getWidth());
            existing.setHeight(property.getHeight());
        }
        this.save();
    }

    /**
     * 是否配置了某个属性
     *
     * @param id 配置id
     */
    public boolean hasConfig(String id) {
        return indexes.containsKey(id);
    }

    /**
     * 获取指定配置
     */
    public VeripAppConfigProperty getConfig(String id) {
        return indexes.get(id);
    }

    /**
     * 获取String属性
     *
     * @param id 属性ID
     */
    public String getString(String id) {
        return getString(id, "");
    }

    public String getString(String id, String def) {
        try {
            VeripAppConfigProperty p = getConfig(id);
            if (p == null) {
                return def;
            }
            // A present entry with null data also yields def.
            return p.getData() == null ? def : p.getData();
        } catch (Exception ex) {
            return def;
        }
    }

    public double getDouble(String id, double def) {
        try {
            VeripAppConfigProperty p = getConfig(id);
            if (p == null) {
                return def;
            }
            // Null or non-numeric data makes parseDouble throw, which returns def.
            return Double.parseDouble(p.getData());
        } catch (Exception ex) {
            return def;
        }
    }

    public double getDouble(String id) {
        return getDouble(id, 0d);
    }

    public long getLong(String id, long def) {
        // The cast truncates toward zero, e.g. "3.9" gives 3 and "-3.9" gives -3.
        return (long) getDouble(id, def);
    }

    public long getLong(String id) {
        return (long) getDouble(id, 0d);
    }

    public int getInt(String id, int def) {
        return (int) getDouble(id, def);
    }

    public int getInt(String id) {
        return (int) getDouble(id, 0d);
    }

    public boolean getBool(String id, boolean def) {
        try {
            VeripAppConfigProperty p = getConfig(id);
            if (p == null) {
                return def;
            }
            // def only applies when the id is absent; present data other than "true"
            // (case-insensitive), including null, yields false.
            return Boolean.parseBoolean(p.getData());
        } catch (Exception ex) {
            return def;
        }
    }

    public boolean getBool(String id) {
        return getBool(id, false);
    }

    private void load() {
        try {
            // A missing or malformed file is swallowed, leaving configs and indexes empty.
            Document doc = XML.transformXmlToDom(Sys.get("app.path") + "/WEB-INF/verip/appconfigs/" + this.app + ".xml");
            this.node = doc.getDocumentElement();
            parse();
        } catch (Exception ex) {

        }
    }

    private void save() {
        try {
            File file = new File(Sys.get("app.path") + "/WEB-INF/verip/appconfigs/");
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
            IO.saveString(Sys.get("app.path") + "/WEB-INF/verip/appconfigs/" + this.app + ".xml", this.toXMLStr(), "utf-8");
        } catch (Exception ex) {

        }
    }

    private String toXMLStr() {
        String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<configs>\r\n";
        try {
            for (VeripAppConfigProperty property : configs) {
                // An exception stops the loop, but the closing tag is still appended.
                s += property.getXMLStr();
            }
        } catch (Exception ex) {

        }
        s += "</configs>";
        return s;
    }

    /**
     * 删除配置
     */
    public void delete(String id) {
        try {
            // The map entry goes first, so a null id is removed there before id.equals throws;
            // save still runs after the catch.
            this.indexes.remove(id);
            for (int i = 0; i < configs.size(); i++) {
                VeripAppConfigProperty property = configs.get(i);
                if (id.equals(property.getId())) {
                    configs.remove(i);
                    // Stepping back rechecks the slot that the next element shifted into, so
                    // adjacent duplicates are all removed.
                    i--;
                }
            }
        } catch (Exception ex) {

        }
        this.save();
    }

    public String getApp() {
        return app;
    }

    /**
     * Returns the internal list itself; changes made through it skip indexes and save.
     */
    public List<VeripAppConfigProperty> getConfigs() {
        return configs;
    }


}

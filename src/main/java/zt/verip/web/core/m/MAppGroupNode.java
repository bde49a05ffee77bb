/*
 * Represents one menu group, ordered by showorder, carrying the URL list and on/off status that
 * MApp fills in for each request.
 */
package zt.verip.web.core.m;

import java.util.List;

import zt.verip.web.core.Sys;

/**
 * 描述：自定义的地址分组<br>
 */
public class MAppGroupNode implements Comparable<MAppGroupNode> {

protected String id;

protected String name;

int showorder = 0;

public MAppGroupNode() {
}

public MAppGroupNode(MURLGroup g) {
    id = g.id();
    name = g.name();
    showorder = g.showorder();
}

public String getId() {
    return id;
}

public void setId(String id) {
    this.id = id;
}

public String getName() {
    return name;
}

public void setName(String name) {
    this.name = name;
}

public int getShoworder() {
    return showorder;
}

public void setShoworder(int showorder) {
    this.showorder = showorder;
}

@Override
public int compareTo(MAppGroupNode o) {
    return this.showorder - o.showorder;
}

/**
 * 1 means open and 0 means switched off by the user; only MApp.listGroupAll sets it.
 */
public int status = 1;

List<MAppURLNode> urls = null;

public List<MAppURLNode> getUrls() {
    return urls;
}

public void setUrls(List<MAppURLNode> u) {
    this.urls = u;
}

public int getCount() {
    return urls != null ? urls.size() : 0;
}

public int getStatus() {
    return status;
}

public void setStatus(int status) {
    this.status = status;
}

/**
 * Copies the fields through Sys.copyFields; a failure is swallowed and a possibly incomplete copy
 * is returned.
 */
public MAppGroupNode copy() {
    MAppGroupNode copy = new MAppGroupNode();
    try {
        Sys.copyFields(this, copy);
    } catch (Exception e) { }
    return copy;
}

}

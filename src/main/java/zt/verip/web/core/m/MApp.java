/*
 * Holds the single in-memory registry of mobile menu groups and URL entries. MAppParser fills it
 * from class annotations through addGroup and addUrl. Listing methods read it for each request,
 * filtering by the user's roles and per-user on/off settings. The registry starts with a built-in
 * "verip_system" group, which is also the default gid of MURL. The home page uses listGroup(ctx)
 * and listUrl(gid, ctx); the settings page uses listGroupAll and listUrlAll, which return copies
 * carrying a status.
 */
package zt.verip.web.core.m;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zt.verip.web.core.VeripRequestContext;

public final class MApp {

private static MApp instance = null;

public static MApp getInstance() {
    if (instance == null) {
        instance = new MApp();
    }
    return instance;
}

/**
 * A showorder of -100000 sorts this group ahead of groups with ordinary orders such as the default
 * 0.
 */
private MApp() {
    MAppGroupNode group = new MAppGroupNode();
    group.id = "verip_system";
    group.name = "mapp.group.name.verip_system";
    group.showorder = -100000;
    groups.add(group);
}

private List<MAppGroupNode> groups = new ArrayList<MAppGroupNode>();

private List<MAppURLNode> urls = new ArrayList<MAppURLNode>();

/**
 * Linear search by id; id must be non-null because it is the receiver of equals.
 */
public MAppGroupNode findGroup(String id) {
    for (MAppGroupNode n : groups) {
        if (id.equals(n.id)) {
            return n;
        }
    }
    return null;
}

public MAppURLNode findUrl(String id) {
    for (MAppURLNode n : urls) {
        if (id.equals(n.id)) {
            return n;
        }
    }
    return null;
}

/**
 * Sorts a new list, so the registry's insertion order is never changed; the nodes themselves are
 * shared.
 */
public List<MAppGroupNode> listGroup() {
    List<MAppGroupNode> u = new ArrayList<MAppGroupNode>();
    u.addAll(groups);
    Collections.sort(u);
    return u;
}

/**
 * Works on copies, so status and urls set for one user don't leak into the shared nodes; groups
 * the user switched off are included with status 0.
 */
public List<MAppGroupNode> listGroupAll(VeripRequestContext ctx) {
    List<MAppGroupNode> u = new ArrayList<MAppGroupNode>();
    for (MAppGroupNode g : groups) {
        MAppGroupNode mg = g.copy();
        mg.status = isopen(ctx, mg) ? 1 : 0;
        List<MAppURLNode> us = listUrlAll(g.id, ctx);
        mg.setUrls(us);
        u.add(mg);
    }
    Collections.sort(u);
    return u;
}

/**
 * Leaves out groups the user switched off and groups with no visible URL; the new node keeps the
 * default status 1.
 */
public List<MAppGroupNode> listGroup(VeripRequestContext ctx) {

    List<MAppGroupNode> u = new ArrayList<MAppGroupNode>();
    for (MAppGroupNode g : groups) {

        if (!isopen(ctx, g)) {
            continue;
        }
        List<MAppURLNode> us = listUrl(g.id, ctx);
        if (us.size() > 0) {
            MAppGroupNode mg = new MAppGroupNode();
            mg.id = g.id;
            mg.name = g.name;
            mg.showorder = g.showorder;
            mg.setUrls(us);
            u.add(mg);
        }
    }
    Collections.sort(u);
    return u;
}

public List<MAppURLNode> listUrl(String gid) {
    List<MAppURLNode> u = new ArrayList<MAppURLNode>();
    for (MAppURLNode n : urls) {
        if (gid.equals(n.gid)) {
            u.add(n);
        }
    }
    Collections.sort(u);
    return u;
}

public List<MAppURLNode> listUrl(String gid, VeripRequestContext ctx) {
    List<MAppURLNode> u = new ArrayList<MAppURLNode>();
    for (MAppURLNode n : urls) {
        // Keeps a URL only if it is in the group, the user's roles pass ctx.hasRoles with its
        // allow and forbid lists, and the user has not switched it off.
        if (gid.equals(n.gid) && ctx.hasRoles(n.allowroles, n.forbidroles) &&
                isopen(ctx, n)) {
            u.add(n);
        }
    }
    Collections.sort(u);
    return u;
}

public List<MAppURLNode> listUrlAll(String gid, VeripRequestContext ctx) {
    List<MAppURLNode> u = new ArrayList<MAppURLNode>();
    for (MAppURLNode nx : urls) {
        // Copies every URL so the per-user status is set on the copy; switched-off URLs stay in
        // the list with status 0, but role-denied ones are still excluded.
        MAppURLNode n = nx.copy();
        if (gid.equals(n.gid) && ctx.hasRoles(n.allowroles, n.forbidroles)) {
            n.status = isopen(ctx, n) ? 1 : 0;
            u.add(n);
        }
    }
    Collections.sort(u);
    return u;
}

/**
 * A missing setting defaults to 1, which means open; any other stored value such as 0 hides the
 * URL, and a lookup error counts as open.
 */
boolean isopen(VeripRequestContext ctx, MAppURLNode url) {
    try {
        return ctx.getUsrInt("mapp.userconfig.urlnode.status." + url.id, 1) ==
                1;
    } catch (Exception ex) {
        return true;
    }
}

boolean isopen(VeripRequestContext ctx, MAppGroupNode g) {
    try {
        return ctx.getUsrInt("mapp.userconfig.urlgroup.status." + g.id, 1) ==
                1;
    } catch (Exception ex) {
        return true;
    }
}

public List<MAppURLNode> listUrl(VeripRequestContext ctx) {
    List<MAppURLNode> u = new ArrayList<MAppURLNode>();
    for (MAppURLNode n : urls) {
        if (ctx.hasRoles(n.allowroles, n.forbidroles) && isopen(ctx, n)) {
            u.add(n);
        }
    }
    Collections.sort(u);
    return u;
}

public List<MAppURLNode> listUrl() {
    List<MAppURLNode> u = new ArrayList<MAppURLNode>();
    u.addAll(urls);
    Collections.sort(u);
    return u;
}

/**
 * Ignores a node whose id is already registered, so the first registration wins.
 */
public synchronized void addUrl(MAppURLNode n) {
    if (findUrl(n.id) == null) {
        urls.add(n);
    }
}

public synchronized void addGroup(MAppGroupNode n) {
    if (findGroup(n.id) == null) {
        groups.add(n);
    }
}

/**
 * Registers the annotation as a node, as the parser hands it in.
 */
public void addUrl(MURL u) {
    addUrl(new MAppURLNode(u));
}

public void addGroup(MURLGroup g) {
    addGroup(new MAppGroupNode(g));
}

/**
 * Publishes the user's visible groups under "mappgroups".
 */
public static void mappPub(VeripRequestContext ctx) {
    ctx.add("mappgroups", getInstance().listGroup(ctx));
}
}

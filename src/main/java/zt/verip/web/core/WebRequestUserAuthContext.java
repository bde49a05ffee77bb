/*
 * Adapts a servlet request to UserAuthContext. The constructor captures the request and its
 * session, and every attribute, id and timing method delegates to that session.
 * getContextCoreObject exposes the session and getExtendObject exposes the request. Per the
 * servlet API, creation and last-access times are milliseconds since the epoch and the inactive
 * interval is in seconds.
 */
package zt.verip.web.core;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import zt.verip.commons.core.UserAuthContext;

/**
 * WEB  User Auth Content Context
 *
 */
public class WebRequestUserAuthContext implements UserAuthContext {
    HttpSession session = null;
    HttpServletRequest request = null;

    public WebRequestUserAuthContext(HttpServletRequest request) {
        // Passing true creates a session if none exists, so the session field is set once the
        // constructor returns.
        this.session = request.getSession(true);
        this.request = request;
    }

    public Object getAttribute(String name) {
        return this.session.getAttribute(name);
    }

    public Object getContextCoreObject() {
        return this.session;
    }

    public void setAttribute(String key, Object obj) {
        this.session.setAttribute(key, obj);
    }

    public Object getExtendObject() {
        return this.request;
    }

    public long getCreateTime() {
        return this.session.getCreationTime();
    }


    public String getId() {
        return this.session.getId();
    }

    /**
     * The invalidated session stays referenced; under the servlet API, later calls on it such as
     * getAttribute throw IllegalStateException.
     */
    public void invalidate() {
        this.session.invalidate();
    }


    public Enumeration<?> getAttributeNames() {
        return this.session.getAttributeNames();
    }

    public long getLastAccessTime() {
        return this.session.getLastAccessedTime();
    }

    public int getMaxInactiveInterval() {
        return this.session.getMaxInactiveInterval();
    }

    public void removeAttribute(String name) {
        this.session.removeAttribute(name);
    }

    public void setMaxInactiveInterval(int interval) {
        this.session.setMaxInactiveInterval(interval);
    }


}

package zt.verip.web.core;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import zt.verip.commons.VeripContext;
import zt.verip.commons.VeripException;
import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.cache.MOCache;
import zt.verip.commons.cache.MOCacheFactory;
import zt.verip.commons.codec.Base64;
import zt.verip.commons.core.ConfigManager;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.DataMap;
import zt.verip.commons.core.DataOrderedMap;
import zt.verip.commons.core.IUserConfig;
import zt.verip.commons.core.UserNotLoginException;
import zt.verip.commons.core.UserNotRoleException;
import zt.verip.commons.core.VKPair;
import zt.verip.commons.core.settings.VeripGlobalSetting;
import zt.verip.commons.tree.CommonTree;
import zt.verip.commons.tree.TreeNode;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.sql.sql.JTrip;
import zt.verip.sql.sql.Table;
import zt.verip.sql.sql.config.Context;
import zt.verip.sql.sql.config.UIDefineNode;
import zt.verip.web.core.db.CommonDatabaseBaseAccess;
import zt.verip.web.core.helper.Downloader;
import zt.verip.web.core.security.SecondPasswordNode;
import zt.verip.web.core.servlet.ForwardViewException;
import zt.verip.web.core.upload.MultipartRequestWrapper;
import zt.verip.web.core.upload.OMSFile;
import zt.verip.web.jsp.VeripCookie;

public final class VeripRequestContext implements VeripContext {
    public static final String OMS_VERIP_ETEMPLATE = "etemplatepage";

    public interface SaveCallback<T> {
        public void preCreate(VeripRequestContext ctx, Class<T> entityClass, T nEntity);

        public void preUpdate(VeripRequestContext ctx, Class<T> entityClass, T nEntity, T originalEntity);

        public void postSave(VeripRequestContext ctx, Class<T> entityClass, T saveEntity);
    }

    public static class XMLContext {
        int code = 0;
        Object data = null;
        StringBuffer str = new StringBuffer();
        VeripRequestContext ctx;

        XMLContext(VeripRequestContext ctx) {
            this.ctx = ctx;
        }

        public XMLContext code(int c) {
            code = c;
            return this;
        }

        public XMLContext data(Object o) {
            data = o;
            return this;
        }

        public XMLContext append(Object o) {
            str.append(o);
            return this;
        }

        public XMLContext clear() {
            try {
                str.delete(0, str.length());
            } catch (Exception ex) {
            }
            data = null;
            return this;
        }

        public String result() {
            if (data != null) {
                ctx.setx(code, str.toString(), data);
            } else {
                ctx.setx(code, str.toString());
            }
            return "xml";
        }
    }

    public XMLContext xml = new XMLContext(this);

    /**
     * Output Stream
     *
     * @return Servlet Outputstream
     * @throws IOException
     */
    public ServletOutputStream getOut() throws IOException {
        return response.getOutputStream();
    }

    /**
     * Forward download a filename as different direct
     *
     * @param file         disk file
     * @param downloadname download name
     * @throws Exception
     */
    public void download(File file, String downloadname) throws Exception {
        Downloader.setDownloadFilename(downloadname, response);
        Downloader.download(file, request, response);
    }

    /**
     * Forward download a file
     *
     * @param file disk file
     * @throws Exception
     */
    public void download(File file) throws Exception {
        download(file, file.getName());
    }

    /**
     * Forward open a url direct
     *
     * @param file         disk file
     * @param downloadname download name
     * @throws Exception
     */
    public void open(File file, String downloadname) throws Exception {
        Downloader.setOpenFilename(downloadname, response);
        Downloader.download(file, request, response);
    }

    /**
     * Forward open a url direct
     *
     * @param file disk file
     * @throws Exception
     */
    public void open(File file) throws Exception {
        open(file, file.getName());
    }

    /**
     * Forward open only
     *
     * @param file disk file
     * @throws Exception
     */
    public void openonly(File file) throws Exception {
        Downloader.download(file, request, response);
    }

    /**
     * Get Response Class
     *
     * @return Response Class
     */
    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * Get Request Class
     *
     * @return Request Class
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * Get Session Data
     *
     * @return Session Data
     */
    public HttpSession getSession() {
        return request.getSession();
    }

    /**
     * Send message Code
     *
     * @param code message code
     */
    public void set(int code) {
        Sys.set(request, code);
    }

    /**
     * Send message Code&Data
     *
     * @param code message code
     */
    public void setx(int code, Object... datas) {
        Sys.set(request, code, datas);
    }

    /**
     * Replace string
     *
     * @param o object
     * @return result
     */
    public String rp(Object o) {
        if (o == null)
            return "";
        return Sys.rp(o + "");
    }

    /**
     * variable is true?
     *
     * @param name param name
     * @return variable is true
     */
    public boolean istrue(String name) {
        return "true".equalsIgnoreCase(vg(name));
    }

    /**
     * variable is true or 1...
     *
     * @param name param name
     * @return variable is true
     */
    public boolean is(String name) {
        return "true".equalsIgnoreCase(vg(name)) || "1".equalsIgnoreCase(vg(name)) || "yes".equalsIgnoreCase(vg(name)) || "y".equalsIgnoreCase(vg(name));
    }

    /**
     * value of name is eq v
     *
     * @param name param name
     * @return variable is true
     */
    public boolean eq(String name, Object v) {
        String k = vg(name);
        if (v == null) {
            if (k == null || "".equals(k))
                return true;
            else
                return false;
        }
        String sv = v + "";
        return sv.equals(k);
    }

    /**
     * variable is null
     *
     * @param name param name
     * @return variable is true
     */
    public boolean isnull(String name) {
        String k = vg(name);
        return k == null;
    }


    /**
     * variable is empty
     *
     * @param name param name
     * @return variable is true
     */
    public boolean isempty(String name) {
        String k = vg(name);
        return k == null || "".equals(k);
    }

    /**
     * variable is not
     *
     * @param name param name
     * @return variable is false
     */
    public boolean isnot(String name) {
        return "false".equalsIgnoreCase(vg(name)) || "".equalsIgnoreCase(vg(name)) || "n".equalsIgnoreCase(vg(name)) || "no".equalsIgnoreCase(vg(name)) || "0".equalsIgnoreCase(vg(name));
    }

    /**
     * variable is false
     *
     * @param name param name
     * @return variable is true
     */
    public boolean isfalse(String name) {
        return "false".equalsIgnoreCase(vg(name));
    }

    /**
     * Get number
     *
     * @return f value
     */
    public double f(String name) {
        return Sys.getDouble(request, name, 0d);
    }

    /**
     * Get number
     *
     * @return f value
     */
    public double f(String name, double d) {
        return Sys.getDouble(request, name, d);
    }

    /**
     * Get number
     *
     * @return f value
     */
    public float ft(String name) {
        return Sys.getFloat(request, name, 0f);
    }

    /**
     * Get number
     *
     * @return f value
     */
    public BigDecimal bd(String name) {
        try {
            return new BigDecimal(vg(name));
        } catch (Exception ex) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Get number
     *
     * @return bi value
     */
    public BigInteger bi(String name) {
        try {
            return new BigInteger(vg(name));
        } catch (Exception ex) {
            return BigInteger.ZERO;
        }
    }

    /**
     * get now ts
     *
     * @return
     */
    public Date now() {
        return new Date();
    }

    /**
     * Get number
     *
     * @return f value
     */
    public float ft(String name, float d) {
        return Sys.getFloat(request, name, d);
    }

    /**
     * Get boolean
     *
     * @return Boolean
     */
    public boolean b(String name, boolean def) {
        String v = Sys.v(request, name);
        if ("true".equalsIgnoreCase(v))
            return true;
        if ("false".equalsIgnoreCase(v))
            return false;
        return def;
    }

    /**
     * Get boolean
     *
     * @return Boolean
     */
    public boolean b(String name) {
        return b(name, false);
    }

    /**
     * Get int
     *
     * @return Int
     */
    public int i(String name) {
        return Sys.getInt(request, name);
    }

    /**
     * Get date
     *
     * @return Date
     */
    public Date d(String name) {
        return Sys.d(request, name);
    }

    /**
     * Get int
     *
     * @return Int
     */
    public int i(String name, int def) {
        return Sys.getInt(request, name, def);
    }

    /**
     * Get long
     *
     * @return long
     */
    public long l(String name, long def) {
        return Sys.getLong(request, name, def);
    }


    /**
     * Get long
     *
     * @return long
     */
    public long l(String name) {
        return Sys.getLong(request, name, 0L);
    }

    /**
     * Get file
     *
     * @return OMSFile
     */
    public OMSFile file(String name) {
        if (request instanceof MultipartRequestWrapper) {
            try {
                MultipartRequestWrapper mr = (MultipartRequestWrapper) request;
                OMSFile f = new OMSFile(mr, name);
                if (f.getFile() == null)
                    return null;
                return f;
            } catch (Throwable tx) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Get files
     */
    public List<OMSFile> files(String name) {
        List<OMSFile> os = new DataList();
        if (request instanceof MultipartRequestWrapper) {
            try {
                MultipartRequestWrapper mr = (MultipartRequestWrapper) request;
                File[] fs = mr.getFiles(name);
                String[] fns = mr.getFileNames(name);
                String[] cts = mr.getContentTypes(name);
                for (int i = 0; i < fs.length; i++) {
                    try {
                        File of = fs[i];
                        String fn = fns[i];
                        String ct = cts[i];
                        if (of != null) {
                            if (fn == null) {
                                fn = of.getName();
                            }
                            if (ct == null) {
                                ct = "";
                            }
                            OMSFile f = new OMSFile(of, fn, ct);
                            os.add(f);
                        }
                    } catch (Throwable tx) {
                    }
                }
            } catch (Throwable tx) {
            }
        }
        return os;
    }

    /**
     * Mark key as act in request scope
     */
    public void act(String key) {
        add(key, "act");
    }

    /**
     * Get date
     *
     * @return Date
     */
    public Date d(String name, Date def) {
        return Sys.d(request, name, def);
    }

    /**
     * Get date
     *
     * @return Date
     */
    public Date dn(String name, Date def) {
        return Sys.d(request, name, new Date());
    }

    /**
     * Get parameter data from request
     *
     * @return value
     */
    public String v(String name) {
        return Sys.v(request, name);
    }

    /**
     * Get parameter data from request
     *
     * @return value
     */
    public String vg(String name) {
        return Sys.vg(request, name);
    }

    /**
     * Get parameter data from request
     *
     * @return value
     */
    public String gr(String name) {
        return request.getParameter(name);
    }

    /**
     * Get parameter data from url(UTF-8) to local
     *
     * @return value
     */
    public String g(String name) {
        return Sys.g(request, name);
    }

    /**
     * Get parameter data from url(UTF-8)
     *
     * @return value
     */
    public String gutf8(String name) {
        return Sys.gt(request, name);
    }

    /**
     * Get parameter data from url(auto charset)
     *
     * @return value
     */
    public String gchar(String name, String charset) {
        return Sys.gt(request, name, charset);
    }

    /**
     * Get query string data from url
     *
     * @return value
     */
    public String gq(String charset) {
        return Sys.gq(request, charset);
    }

    /**
     * Get query string data from url
     *
     * @return value
     */
    public String gq() {
        return Sys.gq(request);
    }

    /**
     * Mapping to Object
     *
     * @param c Class Type
     * @return Class Object
     */
    public <T> T map(Class<T> c) {
        return Sys.mapping(request, c);
    }

    /**
     * Mapping to Object
     *
     * @param c Class Type
     * @return Class Object
     */
    public <T> T map(Class<T> c, String prefix) {
        return Sys.mapping(request, c, prefix);
    }

    /**
     * Mapping from xml data
     *
     * @param c Class Type
     * @return Class Object
     */
    public <T> T mapx(Class<T> c) {
        return Sys.mappingx(request, c);
    }

    /**
     * Mapping from xml data
     *
     * @param c Class Type
     * @return Class Object
     */
    public <T> T mapx(Class<T> c, String prefix) {
        return Sys.mappingx(request, c, prefix);
    }

    /**
     * Mapping to Map
     *
     * @return Data Map
     */
    public DataMap map() {
        DataMap d = new DataMap();
        try {
            Enumeration<?> e = request.getParameterNames();
            while (e.hasMoreElements()) {
                try {
                    String key = e.nextElement().toString();
                    String v = vg(key);
                    d.put(key, v);
                } catch (Exception ex) {
                }
            }
        } catch (Throwable tx) {
        }
        return d;
    }

    /**
     * Mapping Cookie to Map
     *
     * @return Data Map
     */
    public DataMap mapCookie() {
        DataMap d = new DataMap();
        try {
            Cookie[] ck = request.getCookies();
            for (Cookie c : ck) {
                try {
                    String key = c.getName();
                    String v = c.getValue();
                    d.put(key, v);
                } catch (Exception ex) {
                }
            }
        } catch (Throwable tx) {
        }
        return d;
    }

    /**
     * Get webapp root
     *
     * @return File
     */
    public File getRoot() {
        File f = new File(Sys.get("app.path"));
        return f;
    }

    /**
     * Get webapp path relation file
     *
     * @return File
     */
    public File getFile(String path) {
        File f = new File(Sys.get("app.path"));
        return new File(f, path);
    }

    /**
     * Copy data from object
     *
     * @param from  from object
     * @param to    to object
     * @param field assign field
     */
    public void copyField(Object from, Object to, String field) {
        Sys.copyField(from, to, field);
    }

    /**
     * Copy data from object
     *
     * @param from   from object
     * @param to     to object
     * @param fields assign fields
     */
    public void copyFields(Object from, Object to, String fields) {
        Sys.copyFields(from, to, fields);
    }

    /**
     * Copy data from object
     *
     * @param from from object
     * @param to   to object
     */
    public static void copyFields(Object from, Object to) {
        Sys.copyFields(from, to);
    }

    /**
     * Set data to request scope
     *
     * @param key key
     * @param o   object data
     */
    public void setData(String key, Object o) {
        try {
            request.setAttribute(key, o);
        } catch (Exception ex) {
        }
    }

    /**
     * Set data to request scope
     *
     * @param key key
     * @param o   object data
     */
    public void add(String key, Object o) {
        setData(key, o);
    }

    /**
     * Remove from request scope
     */
    public void remove(String key) {
        try {
            request.removeAttribute(key);
        } catch (Exception ex) {
        }
    }


    /**
     * Get now timer
     *
     * @return timer
     */
    public long getNow() {
        return System.currentTimeMillis();
    }

    /**
     * Get now timer
     *
     * @return timer
     */
    public long getNowNs() {
        return System.nanoTime();
    }

    /**
     * Get now date
     *
     * @return timer
     */
    public Date getNowDate() {
        return new Date();
    }

    /**
     * Get parameters & added default prefix to request scope
     */
    public void setParamsToRequest() {
        setParamsToRequest("request_param_");
    }

    /**
     * Get parameters & added to request scope without prefix
     */
    public String getParamsDefault() {
        setParamsToRequest("");
        return "";
    }

    /**
     * Get parameters & added prefix to request scope
     */
    public void setParamsToRequest(String prefix) {
        try {
            Enumeration<?> e = request.getParameterNames();
            while (e.hasMoreElements()) {
                String s = (String) e.nextElement();
                String v = vg(s);
                try {
                    add(prefix + s, v);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Get parameters response string ,exclude pname1 & pname2...
     *
     * @return string result
     */
    public String getParamsExclude(String... pnames) {
        String s = "";
        try {
            Enumeration<?> e = request.getParameterNames();
            while (e.hasMoreElements()) {
                String k = (String) e.nextElement();
                String v = vg(k);
                try {
                    if (v == null) {
                        v = "";
                    }
                    boolean bad = false;
                    if (pnames != null && pnames.length > 0) {
                        for (String n : pnames) {
                            if (k.equals(n)) {
                                bad = true;
                                break;
                            }
                        }
                    }
                    if (bad)
                        continue;
                    if ("".equals(s)) {
                        s += k + "=" + v;
                    } else {
                        s += ("&" + k + "=" + v);
                    }
                } catch (Throwable ex) {

                }
            }
            return s;
        } catch (Throwable ex) {
            return s;
        }
    }

    /**
     * Remove from session scope
     */
    public void removes(String key) {
        try {
            getSession().removeAttribute(key);
        } catch (Exception ex) {
        }
    }

    /**
     * Get request scope data
     *
     * @param key key
     * @return data
     */
    public Object getData(String key) {
        return request.getAttribute(key);
    }

    /**
     * Get request scope data is exists
     *
     * @param key key
     * @return data is exists
     */
    public boolean hasData(String key) {
        Object o = request.getAttribute(key);
        if (o != null)
            return true;
        return false;
    }

    /**
     * Get request scope data
     *
     * @param key key
     * @return data
     */
    public <T> T getData(String key, Class<T> c) {
        return c.cast(request.getAttribute(key));
    }

    /**
     * Get request scope data: Integer
     *
     * @param key key
     * @return data
     */
    public int getDataInt(String key) {
        Object o = getData(key);
        if (o instanceof Integer)
            return (Integer) o;
        return ZT.parseInt(o + "");
    }

    /**
     * Get request scope data: String
     *
     * @param key key
     * @return data
     */
    public String getDataString(String key) {
        Object o = getData(key);
        if (o == null)
            return null;
        return o.toString();
    }

    /**
     * Get request scope data: long
     *
     * @param key key
     * @return data
     */
    public long getDataLong(String key) {
        Object o = getData(key);
        if (o instanceof Long)
            return (Long) o;
        return ZT.parseLong(o + "");
    }

    /**
     * Get request scope data: double
     *
     * @param key key
     * @return data
     */
    public double getDataDouble(String key) {
        Object o = getData(key);
        if (o instanceof Double)
            return (Double) o;
        return ZT.parseDouble(o + "");
    }

    /**
     * Get session scope data
     *
     * @param key key
     * @return data
     */
    public <T> T getDataGlobal(String key, Class<T> c) {
        return c.cast(getSession().getAttribute(key));
    }

    /**
     * session scope data is exists
     *
     * @param key key
     * @return data is exists
     */
    public boolean hasDataGlobal(String key) {
        Object o = getDataGlobal(key);
        return o != null;
    }

    /**
     * set session scope data
     *
     * @param key key
     * @param o   value
     */
    public void setDataGlobal(String key, Object o) {
        try {
            getSession().setAttribute(key, o);
        } catch (Exception ex) {
        }
    }

    /**
     * Get session scope data
     *
     * @param key key
     * @return data
     */
    public Object getDataGlobal(String key) {
        return getSession().getAttribute(key);
    }

    /**
     * Get session scope data: String
     *
     * @param key key
     * @return data
     */
    public String getDataGlobalString(String key) {
        Object o = getDataGlobal(key);
        if (o == null)
            return null;
        return o.toString();
    }

    /**
     * Get session scope data: long
     *
     * @param key key
     * @return data
     */
    public long getDataGlobalLong(String key) {
        Object o = getDataGlobal(key);
        if (o instanceof Long)
            return (Long) o;
        return ZT.parseLong(o + "");
    }

    /**
     * Get session scope data: int
     *
     * @param key key
     * @return data
     */
    public int getDataGlobalInt(String key) {
        Object o = getDataGlobal(key);
        if (o instanceof Integer)
            return (Integer) o;
        return ZT.parseInt(o + "");
    }

    /**
     * Get session scope data: double
     *
     * @param key key
     * @return data
     */
    public double getDataGlobalDouble(String key) {
        Object o = getDataGlobal(key);
        if (o instanceof Double)
            return (Double) o;
        return ZT.parseDouble(o + "");
    }

    /**
     * Get ServletContext
     *
     * @return
     */
    public ServletContext getServletContext() {
        return servletContext;
    }

    /**
     * is current login user
     *
     * @return boolean
     */
    public boolean isCurUser(String userName) {
        if (!isLogin())
            return false;
        return userName.equals(getUID());
    }

    /**
     * is login
     *
     * @return boolean
     */
    public boolean isLogin() {
        return Sys.isLogin(request);
    }

    /**
     * has role
     *
     * @param roles: comma separated
     * @return has role
     */
    public boolean hasRole(String roles) {
        return Sys.hasRole(request, roles);
    }

    /**
     * Check Login
     */
    public void checkLogin() throws UserNotLoginException {
        if (!isLogin())
            throw new UserNotLoginException();
    }

    /**
     * Check Login, forward to login view if not logged in
     */
    public void checkLoginForward() {
        if (!isLogin()) {
            throw new ForwardViewException("login");
        }
    }

    /**
     * Check Login&throw Forward
     */
    public void checkLoginForward(String forward) {
        if (!isLogin()) {
            throw new ForwardViewException(forward);
        }
    }

    /**
     * Check Login, forward to inner login view if not logged in
     */
    public void checkLoginForwardInner() {
        if (!isLogin()) {
            throw new ForwardViewException("innerlogin");
        }
    }

    /**
     * Check Role, forward if role is missing
     */
    public void checkRolesForward(String roles) {
        checkLoginForward();
        if (!hasRole(roles)) {
            throw new ForwardViewException("norole");
        }
    }

    /**
     * Check Role, if HasRole, throw
     */
    public void checkForbidRolesForward(String roles) {
        checkLoginForward();
        if (hasRole(roles)) {
            throw new ForwardViewException("norole");
        }
    }

    /**
     * Check Role, if HasRole, throw
     */
    public void checkForbidRolesForward(String roles, String forward) {
        checkLoginForward();
        if (hasRole(roles)) {
            throw new ForwardViewException(forward);
        }
    }

    /**
     * Check Role, if HasRole, throw
     */
    public void checkForbidRolesForward(String roles, String nologin, String forward) {
        checkLoginForward(nologin);
        if (hasRole(roles)) {
            throw new ForwardViewException(forward);
        }
    }

    /**
     * Check Role, if HasRole, throw
     */
    public void checkForbidRolesForwardInner(String roles) {
        checkLoginForward();
        if (hasRole(roles)) {
            throw new ForwardViewException("innernorole");
        }
    }

    /**
     * Check Role, forward if role is missing
     */
    public void checkRolesForward(String roles, String forward) {
        checkLoginForward();
        if (!hasRole(roles)) {
            throw new ForwardViewException(forward);
        }
    }

    /**
     * Check Role, forward if role is missing
     */
    public void checkRolesForward(String roles, String nologintforward, String forward) {
        checkLoginForward(nologintforward);
        if (!hasRole(roles)) {
            throw new ForwardViewException(forward);
        }
    }

    /**
     * Check Role, forward if role is missing
     */
    public void checkRolesForwardInner(String roles) {
        checkLoginForward();
        if (!hasRole(roles)) {
            throw new ForwardViewException("innernorole");
        }
    }

    /**
     * Check Role, throw if not logged in or role is missing
     */
    public void checkRoles(String roles) throws UserNotLoginException, UserNotRoleException {
        if (!isLogin())
            throw new UserNotLoginException();
        if (!hasRole(roles))
            throw new UserNotRoleException(roles);
    }

    /**
     * get next long sequence
     */
    public long next(String name) {
        return Sys.next(name);
    }

    /**
     * get next long sequence
     */
    public int nextint(String name) {
        return (int) Sys.next(name);
    }

    /**
     * get next long sequence
     */
    public String nextid(String name) {
        return Sys.nextid(name);
    }

    /**
     * get next long sequence
     */
    public String nextid(String name, int wd) {
        return Sys.nextid(name, wd);
    }

    /**
     * Get current login user
     *
     * @return
     */
    public String getUID() {
        return Sys.getLoginUID(request);
    }

    /**
     * Get current login ip
     *
     * @return
     */
    public String getIP() {
        return Sys.getIP(request);
    }

    /**
     * Get current http request header
     *
     * @return
     */
    public String getHeader(String name) {
        return request.getHeader(name);
    }

    /**
     * check basic authenticate
     *
     * @return
     */
    public boolean isBasicAuth() {
        String uid = getAuthuid();
        return uid != null && !"".equals(uid);
    }

    /**
     * Get uid from basic authenticate
     *
     * @return
     */
    public String getAuthuid() {
        try {
            String auth = request.getHeader("Authorization");
            auth = auth.substring(6);
            auth = Base64.decode2str(auth);
            return auth.split(":")[0].trim();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Get pwd from basic authenticate
     *
     * @return
     */
    public String getAuthpwd() {
        try {
            String auth = request.getHeader("Authorization");
            auth = auth.substring(6);
            auth = Base64.decode2str(auth);
            return auth.split(":")[1].trim();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Get current login all ip
     *
     * @return
     */
    public String getIPAll() {
        return Sys.getIPAll(request);
    }

    /**
     * Get host uri
     *
     * @return
     */
    public String getHost() {
        String host = this.getRequest().getRequestURL().toString();
        if (host.startsWith("http://")) {
            int pos = host.indexOf("/", 8);
            host = host.substring(0, pos + 1);
        } else {
            int pos = host.indexOf("/", 9);
            host = host.substring(0, pos + 1);
        }
        return host;
    }

    /**
     * Get host uri
     *
     * @return
     */
    public String getHostFact() {
        String host = this.getSys("verip.system.singleupurlprefix");
        if (!hl(host)) {
            host = this.getSys("verip.system.urlprefix");
        }
        if (!hl(host)) {
            host = this.getHost();
            String port = ":" + this.getPort();
            if (!":80".equals(port) && !":443".equals(port)) {
                if (!host.endsWith(port) && !host.endsWith(port + "/")) {
                    //需要替换port
                    if (host.endsWith("/")) {
                        host = host.substring(0, host.length() - 1);
                    }
                    int pc = host.lastIndexOf(':');
                    if (pc > host.indexOf("://") && pc > host.lastIndexOf(']')) {
                        host = host.substring(0, pc);
                    }
                    host += port;
                }
            }
        }
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        return host;
    }

    /**
     * get local port
     *
     * @return int
     */
    public int getPort() {
        return this.getRequest().getLocalPort();
    }

    /**
     * Get message
     *
     * @return message
     */
    public String msg(String key) {
        return Sys.msg(request, key);
    }

    /**
     * get current page
     *
     * @return int
     */
    public int p() {
        return Sys.p(request);
    }

    /**
     * get current page
     *
     * @return int
     */
    public int p(String name) {
        return Sys.p(request, name);
    }

    /**
     * get current page size
     *
     * @return int
     */
    public int ps() {
        return Sys.ps(request);
    }

    /**
     * get current page size
     *
     * @return int
     */
    public int ps(String name) {
        return Sys.ps(request, name);
    }

    /**
     * get current page size
     *
     * @return int
     */
    public int ps(int def) {
        return Sys.getInt(request, "ps", def);
    }

    /**
     * get current page size
     *
     * @return int
     */
    public int ps(String name, int def) {
        return Sys.getInt(request, name, def);
    }

    /**
     * Get user's config from op
     *
     * @return
     */
    public IUserConfig getUsr() {
        return ConfigManager.getInstance().getUserConfig(Sys.getLoginUID(request));
    }

    /**
     * Get user's config from op
     *
     * @return
     */
    public String getUsr(String name) {
        return ConfigManager.getInstance().getUserConfig(Sys.getLoginUID(request)).get(name);
    }

    /**
     * Get user's config from op
     *
     * @return
     */
    public int getUsrInt(String name, int def) {
        return ConfigManager.getInstance().getUserConfig(Sys.getLoginUID(request)).getInt(name, def);
    }

    /**
     * Get user's config from op
     *
     * @return
     */
    public int getUsrInt(String name) {
        return ConfigManager.getInstance().getUserConfig(Sys.getLoginUID(request)).getInt(name, 0);
    }

    /**
     * Get user's config from op
     *
     * @return
     */
    public long getUsrLong(String name, long def) {
        return ConfigManager.getInstance().getUserConfig(Sys.getLoginUID(request)).getLong(name, def);
    }

    /**
     * Get user's config from op
     *
     * @return
     */
    public long getUsrLong(String name) {
        return ConfigManager.getInstance().getUserConfig(Sys.getLoginUID(request)).getLong(name, 0);
    }

    /**
     * Get system's config from op
     *
     * @return
     */
    public IUserConfig getSys() {
        return ConfigManager.getInstance().getSysconfig();
    }

    /**
     * Get system's config from op
     *
     * @return
     */
    public String getSys(String name) {
        return ConfigManager.getInstance().getSysconfig().get(name);
    }

    /**
     * Get system's config from op
     *
     * @return
     */
    public int getSysInt(String name, int def) {
        return ConfigManager.getInstance().getSysconfig().getInt(name, def);
    }

    /**
     * Get system's config from op
     *
     * @return
     */
    public int getSysInt(String name) {
        return ConfigManager.getInstance().getSysconfig().getInt(name, 0);
    }

    /**
     * Get system's config from op
     *
     * @return
     */
    public long getSysLong(String name, long def) {
        return ConfigManager.getInstance().getSysconfig().getLong(name, def);
    }

    /**
     * Get system's config from op
     *
     * @return
     */
    public long getSysLong(String name) {
        return ConfigManager.getInstance().getSysconfig().getLong(name, 0);
    }

    /**
     * Set all map entries to request scope
     *
     * @param dts data map
     */
    public void add(Map<String, ?> dts) {
        Set<String> k = dts.keySet();
        for (String key : k) {
            add(key, dts.get(key));
        }
    }


    public void clear() {

    }

    public VeripRequestContext nocache() {
        try {
            this.response.setDateHeader("Expires", 0);
            this.response.setHeader("Cache-Control", "No-cache");
            this.response.setHeader("Pragma", "No-cache");
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Write log
     *
     * @param op   operate
     * @param args remark&url
     * @return ctx
     */
    public VeripRequestContext log(String op, String... args) {
        try {
            String remark = "";
            String url = "";
            if (args != null && args.length >= 1) {
                remark = args[0];
            }
            if (args != null && args.length >= 2) {
                url = args[1];
            }
            ZT.sendMessageEx("useroplog", new Object[]{"userName", getUID(), "op", op, "ip", getIP(), "remark", remark, "url", url});
            ZT.sendMessageEx("log_operation_request_event", new Object[]{"uid", getUID(), "ip", getIPAll(), "desc", op + ":" + remark, "url", url});
        } catch (Throwable e) {
        }
        return this;
    }

    /**
     * Write log
     *
     * @param op   operate
     * @param args remark&url
     * @return ctx
     */
    public VeripRequestContext logmsg(String op, String... args) {
        try {
            String remark = "";
            String url = "";
            if (args != null && args.length >= 1) {
                remark = args[0];
            }
            if (args != null && args.length >= 2) {
                url = args[1];
            }
            ZT.sendMessageEx("useroplog", new Object[]{"userName", getUID(), "op", msg(op), "ip", getIP(), "remark", remark, "url", url});
            ZT.sendMessageEx("log_operation_request_event", new Object[]{"uid", getUID(), "ip", getIPAll(), "desc", op + ":" + remark, "url", url});
        } catch (Throwable e) {
        }
        return this;
    }

    /**
     * Write system error log
     *
     * @param th exception
     * @return ctx
     */
    public VeripRequestContext logsyserror(Throwable th) {
        try {
            if (!"true".equals(getSys("verip.system.recordsyserror"))) {
                return this;
            }
            String uid = "";
            try {
                uid = this.getUID();
            } catch (Throwable ex) {
            }
            Object url = request.getRequestURL();
            String msg = ("\r\nURI:" + url + "?" + request.getQueryString());
            msg += ("\r\nReferer:" + request.getHeader("referer"));
            msg += ("\r\nUser-Agent:" + request.getHeader("user-agent"));
            msg += ("\r\nException:" + Sys.printExceptionToString(th));
            ZT.sendMessageEx("log_operation_request_event", new Object[]{"type", "runlogs", "uid", uid, "ip", getIPAll(), "desc", msg, "url", url});
        } catch (Throwable e) {
        }
        return this;
    }


    /**
     * Get object
     *
     * @param key data key
     * @return object data
     */
    public Object get(String key) {
        return request.getAttribute(key);
    }

    /**
     * Get object
     *
     * @param key data key
     * @param c   data class
     * @return object data
     */
    public <T> T get(String key, Class<T> c) {
        Object o = get(key);
        if (o != null) {
            return c.cast(o);
        }
        return null;
    }

    /**
     * Get key set
     *
     * @return keyset
     */
    public Set<String> keyset() {
        Set<String> s = new HashSet<String>();
        Enumeration<?> es = request.getAttributeNames();
        while (es.hasMoreElements()) {
            String k = "" + es.nextElement();
            s.add(k);
        }
        return s;
    }

    /**
     * Get request scope values
     *
     * @return values
     */
    public Collection<Object> values() {
        Collection<Object> s = new ArrayList<Object>();
        Enumeration<?> es = request.getAttributeNames();
        while (es.hasMoreElements()) {
            s.add(request.getAttribute("" + es.nextElement()));
        }
        return s;
    }

    /**
     * has roles
     *
     * @param roles
     * @param forbids
     * @return
     */
    public boolean hasRoles(String roles, String forbids) {
        boolean allow = true;
        boolean forbid = false;

        if (roles != null && !"".equals(roles)) {
            allow = this.hasRole(roles);
        }
        if (forbids != null && !"".equals(forbids)) {
            forbid = this.hasRole(forbids);
        }
        return allow && !forbid;
    }

    /**
     * has roles
     *
     * @param needlogin
     * @param roles
     * @param forbids
     * @return
     */
    public boolean hasRoles(boolean needlogin, String roles, String forbids) {
        if (!needlogin)
            return true;
        if (needlogin && !isLogin())
            return false;
        return hasRoles(roles, forbids);
    }

    /**
     * has roles
     *
     * @param roles
     * @param forbids
     * @param curuser
     * @return
     */
    public boolean hasRoles(String roles, String forbids, String curuser) {
        boolean allow = true;
        boolean forbid = false;
        boolean curu = false;

        if (roles != null && !"".equals(roles)) {
            allow = this.hasRole(roles);
        }
        if (forbids != null && !"".equals(forbids)) {
            forbid = this.hasRole(forbids);
        }
        if (curuser != null && !"".equals(curuser)) {
            curu = this.isCurUser(curuser);
        }
        return allow && !forbid && curu;
    }

    /**
     * check current user
     *
     * @param uid
     * @param forward
     */
    public void checkCurUser(String uid, String forward) {
        if (!isCurUser(uid)) {
            throw new ForwardViewException(forward);
        }
    }

    /**
     * check current user
     *
     * @param uid
     */
    public void checkCurUser(String uid) {
        checkCurUser(uid, "norole");
    }

    /**
     * check
     *
     * @param roles
     * @param forbids
     */
    public void checkRoles(String roles, String forbids) {
        checkRoles(roles, forbids, "norole");
    }

    /**
     * Check
     *
     * @param roles
     * @param forbids
     * @param forward
     */
    public void checkRoles(String roles, String forbids, String forward) {
        if (!hasRoles(roles, forbids)) {
            throw new ForwardViewException(forward);
        }
    }

    private HttpServletRequest request;
    private HttpServletResponse response;
    private ServletContext servletContext;

    public VeripRequestContext(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) {
        this.request = request;
        this.response = response;
        this.servletContext = servletContext;
    }

    /**
     * Create value & data
     */
    public int code = 0;
    public Object data = null;

    public static VeripRequestContext getContext(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) {
        Object o = request.getAttribute(VERIP_REQUEST_KEY);
        if (o == null || !(o instanceof VeripRequestContext)) {
            VeripRequestContext vo = new VeripRequestContext(request, response, servletContext);
            vo.add(VERIP_REQUEST_KEY, vo);
            o = vo;
        }
        return (VeripRequestContext) o;
    }

    public VeripRequestContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public static VeripRequestContext getContext(HttpServletRequest request, HttpServletResponse response) {
        Object o = request.getAttribute(VERIP_REQUEST_KEY);
        if (o == null || !(o instanceof VeripRequestContext)) {
            VeripRequestContext vo = new VeripRequestContext(request, response);
            vo.add(VERIP_REQUEST_KEY, vo);
            o = vo;
        }
        return (VeripRequestContext) o;
    }

    public VeripRequestContext(HttpServletRequest request) {
        this.request = request;
    }

    public static VeripRequestContext getContext(HttpServletRequest request) {
        Object o = request.getAttribute(VERIP_REQUEST_KEY);
        if (o == null || !(o instanceof VeripRequestContext)) {
            VeripRequestContext vo = new VeripRequestContext(request);
            vo.add(VERIP_REQUEST_KEY, vo);
            o = vo;
        }
        return (VeripRequestContext) o;
    }

    public static VeripRequestContext getContext(PageContext page) {
        return getContext((HttpServletRequest) page.getRequest(), (HttpServletResponse) page.getResponse(), page.getServletContext());
    }

    public static final String VERIP_REQUEST_KEY = "___verip_request__context_standard";

    double lasttimer = 0;
    List<DebugTimer> timers = null;

    /**
     * Get all debug timer
     *
     * @return
     */
    public List<DebugTimer> getDebugTimers() {
        return this.timers;
    }

    public void addDebugTimer() {
        addDebugTimer("unnameed");
    }

    /**
     * Add a debug tag
     */
    public void addDebugTimer(String point) {
        if (timers == null) {
            timers = new ArrayList<DebugTimer>();
        }
        DebugTimer dt = new DebugTimer(point, lasttimer);
        timers.add(dt);
        lasttimer = dt.getTimer();
    }

    public boolean isDebug() {
        return this.istrue("verip_debugger");
    }

    /**
     * return xml
     *
     * @return
     */
    public String xml() {
        return "xml";
    }

    public String xmld() {
        if (data != null) {
            this.setx(this.code, data);
        } else {
            this.set(this.code);
        }
        return "xml";
    }

    public void setDefault(Object o) {
        try {
            JTrip.setDefault(o);
        } catch (Throwable tx) {
        }
    }

    public void setdata(Object d) {
        this.data = d;
    }

    public String xmld(Object d) {
        this.data = d;
        return this.xmld();
    }

    public String xmld(int code, Object d) {
        this.code = code;
        this.data = d;
        return this.xmld();
    }

    public void xmlbegin() {
        this.code = 406;
    }

    public void xmlok() {
        this.code = 200;
    }

    public void xmlfail() {
        this.code = 400;
    }

    /**
     * set response content type
     */
    public void setContentType(String s) {
        try {
            if (s != null && !"".equals(s)) {
                this.response.setContentType(s);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * set response encoding
     */
    public void setResponseEncode(String enc) {
        try {
            this.response.setCharacterEncoding(enc);
        } catch (Exception ex) {
        }
    }

    /**
     * set response encoding
     */
    public void setUTF8() {
        try {
            this.response.setCharacterEncoding("utf-8");
        } catch (Exception ex) {
        }
    }

    /**
     * set response encoding
     */
    public void setGB2312() {
        try {
            this.response.setCharacterEncoding("gb2312");
        } catch (Exception ex) {
        }
    }

    /**
     * set response encoding
     */
    public void setGBK() {
        try {
            this.response.setCharacterEncoding("gbk");
        } catch (Exception ex) {
        }
    }

    /**
     * set response content type
     */
    public void setCTOct() {
        try {
            this.response.setContentType("application/octet-stream");
        } catch (Exception ex) {
        }
    }

    /**
     * set response content type
     */
    public void setCTZip() {
        try {
            this.response.setContentType("application/x-zip-compressed");
        } catch (Exception ex) {
        }
    }

    /**
     * set response content type to html
     */
    public void setCTHTML() {
        try {
            this.response.setContentType("text/html");
        } catch (Exception ex) {
        }
    }

    /**
     * set response content type to html
     */
    public void setCTHTML(String charset) {
        try {
            this.response.setContentType("text/html; charset=" + charset);
        } catch (Exception ex) {
        }
    }

    /**
     * set response content type to xml
     */
    public void setCTXML() {
        try {
            this.response.setContentType("text/xml; charset=utf-8");
        } catch (Exception ex) {
        }
    }

    /**
     * set response content type to json
     */
    public void setCTJSON() {
        try {
            this.response.setContentType("application/json; charset=utf-8");
        } catch (Exception ex) {
        }
    }

    /**
     * set response content type to xml
     */
    public void setCTXML(String charset) {
        try {
            this.response.setContentType("text/xml; charset=" + charset);
        } catch (Exception ex) {
        }
    }

    /**
     * set response content type to json
     */
    public void setCTJSON(String charset) {
        try {
            this.response.setContentType("application/json; charset=" + charset);
        } catch (Exception ex) {
        }
    }

    public int toInt(Object o) {
        return ZT.parseInt(o + "");
    }

    public int toInt(Object o, int def) {
        return ZT.parseInt(o + "", def);
    }

    public long toLong(Object o, long def) {
        return ZT.parseLong(o + "", def);
    }

    public long toLong(Object o) {
        return ZT.parseLong(o + "", 0);
    }

    public double toDouble(Object o, double def) {
        return ZT.parseDouble(o + "", def);
    }

    public double toDouble(Object o) {
        return ZT.parseDouble(o + "", 0d);
    }

    public float toFloat(Object o, float def) {
        return ZT.parseFloat(o + "", def);
    }

    public float toFloat(Object o) {
        return ZT.parseFloat(o + "", 0f);
    }

    public static File getUploaderRoot(String uploaderid) {
        UploaderNode un = null;
        try {
            un = (UploaderNode) OmsContext.getContext().getUploaders().get(uploaderid);
        } catch (Exception ex) {
        }
        if (un == null) {
            un = (UploaderNode) OmsContext.getContext().getUploaders().get("default_uploader");
        }
        String docpath = null;
        if (un != null) {
            docpath = un.getTruePath();
        }
        if (docpath == null || "".equals(docpath)) {
            docpath = Sys.get("app.path");
        }
        File docroot = new File(docpath);
        return docroot;
    }

    /**
     * find by primary key auto
     */
    public <T> T findByPK(Class<T> c) throws Exception {
        String pk = (String) c.getField("PK_FIELDS").get(c);
        String[] pks = pk.split(",");
        Class<?>[] pkcs = new Class[pks.length];
        Object[] args = new Object[pks.length];

        for (int i = 0; i < pks.length; i++) {
            Method mg = c.getMethod("get" + pname(pks[i]));
            pkcs[i] = mg.getReturnType();
            args[i] = getKey(i, pkcs[i]);
        }
        Method fdpk = c.getMethod("findByPrimaryKey", pkcs);
        return c.cast(fdpk.invoke(c, args));
    }

    /**
     * find by primary key auto
     */
    public <T> T findByPK(Class<T> c, Object pvs) throws Exception {
        return this.findByPK(c, pvs.toString().split(";"));
    }

    /**
     * find by primary key auto
     */
    public <T> T findByPK(Class<T> c, String[] pvs) throws Exception {
        String pk = (String) c.getField("PK_FIELDS").get(c);
        String[] pks = pk.split(",");
        if (pks.length != pvs.length) {
            throw new Exception("PKV and PKList length error!" + pks.length + "/" + pvs.length);
        }
        Class<?>[] pkcs = new Class[pks.length];
        Object[] args = new Object[pks.length];

        for (int i = 0; i < pks.length; i++) {
            Method mg = c.getMethod("get" + pname(pks[i]));
            pkcs[i] = mg.getReturnType();
            args[i] = getKeyCast(pvs[i], pkcs[i]);
        }
        Method fdpk = c.getMethod("findByPrimaryKey", pkcs);
        return c.cast(fdpk.invoke(c, args));
    }

    /**
     * find by primary key auto
     */
    public <T> T findByPKObjs(Class<T> c, Object[] pvs) throws Exception {
        String pk = (String) c.getField("PK_FIELDS").get(c);
        String[] pks = pk.split(",");
        if (pks.length != pvs.length) {
            throw new Exception("PKV and PKList length error!" + pks.length + "/" + pvs.length);
        }
        Class<?>[] pkcs = new Class[pks.length];
        Object[] args = new Object[pks.length];

        for (int i = 0; i < pks.length; i++) {
            Method mg = c.getMethod("get" + pname(pks[i]));
            pkcs[i] = mg.getReturnType();
            args[i] = pvs[i];
        }
        Method fdpk = c.getMethod("findByPrimaryKey", pkcs);
        return c.cast(fdpk.invoke(c, args));
    }

    /**
     * find by primary key auto
     */
    public <T> T findByPKNoError(Class<T> c, Object... pkvs) {
        try {
            if (pkvs == null)
                return null;
            String pk = (String) c.getField("PK_FIELDS").get(c);
            String[] pks = pk.split(",");
            if (pks.length != pkvs.length) {
                return null;
            }
            Class<?>[] pkcs = new Class[pks.length];
            for (int i = 0; i < pks.length; i++) {
                Method mg = c.getMethod("get" + pname(pks[i]));
                pkcs[i] = mg.getReturnType();
            }
            Method fdpk = c.getMethod("findByPrimaryKey", pkcs);
            return c.cast(fdpk.invoke(c, pkvs));
        } catch (Throwable tx) {
            return null;
        }
    }

    /**
     * get object
     *
     * @param sql
     * @param c
     * @return
     */
    public <T> T getobject_args(String sql, Class<T> c, Object... args) {
        DataList<T> tl = list_args(sql, c, args);
        if (tl != null && tl.size() > 0) {
            return tl.get(0);
        }
        return null;
    }

    /**
     * get object
     *
     * @param sql
     * @param c
     * @return
     */
    public <T> T getobject(String sql, Class<T> c, Object... args) {
        return this.getobject_args(sql, c, args);
    }

    /**
     * get number
     *
     * @param sql
     * @param c
     * @param args
     * @return
     */
    public long getnumber_args(String sql, Class<?> c, Object... args) {
        return JTrip.qlong(sql, c, args);
    }

    /**
     * get number
     *
     * @param sql
     * @param c
     * @return
     */
    public long getnumber(String sql, Class<?> c) {
        return JTrip.qlong(sql, c);
    }

    /**
     * get number
     *
     * @param sql
     * @return
     */
    public long getnumdir_args(String sql, Object... args) {
        return JTrip.qlong(sql, "default", args);
    }

    /**
     * get number
     *
     * @param sql
     * @return
     */
    public long getnumdir(String sql) {
        return JTrip.qlong(sql, "default");
    }

    /**
     * get primary key auto
     */
    public <T> Object getKey(int id, Class<T> c) {
        String k = "key" + (id + 1);
        if (id == 0)
            k = "id";
        Object o = null;
        if (Long.class == c || long.class == c) {
            o = l(k);
        } else if (Integer.class == c || int.class == c) {
            o = i(k);
        } else if (String.class == c) {
            o = vg(k);
        }
        return o;
    }

    /**
     * get primary key auto
     */
    public <T> Object getKey(String kname, Class<T> c) {
        String k = kname;
        Object o = null;
        if (Long.class == c || long.class == c) {
            o = l(k);
        } else if (Integer.class == c || int.class == c) {
            o = i(k);
        } else if (String.class == c) {
            o = vg(k);
        }
        return o;
    }

    /**
     * get primary key auto
     */
    public <T> Object getKeyCast(String v, Class<T> c) {
        Object o = null;
        if (Long.class == c || long.class == c) {
            o = ZT.parseLong(v);
        } else if (Integer.class == c || int.class == c) {
            o = ZT.parseInt(v);
        } else if (String.class == c) {
            o = v;
        }
        return o;
    }

    /**
     * Set default PK
     */
    public void setDefaultPK(Object o) {
        try {
            Class<?> c = o.getClass();
            String pk = (String) c.getField("PK_FIELDS").get(c);
            if (pk.indexOf(',') < 0) {
                Method m = c.getMethod("set" + pname(pk), Long.class);
                m.invoke(o, next(c.getSimpleName().toLowerCase()));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Get pk info of object
     */
    public String getPK(Object o) {
        String pkc = "<pkc>";
        String pks = "<pks>";
        try {
            Class<?> c = o.getClass();
            String pk = (String) c.getField("PK_FIELDS").get(c);
            String[] pkss = pk.split(",");
            Class<?>[] pkcs = new Class[pkss.length];
            Object[] args = new Object[pkss.length];
            String spk = "";
            for (int i = 0; i < pkss.length; i++) {
                Method mg = c.getMethod("get" + pname(pkss[i]));
                pkcs[i] = mg.getReturnType();
                args[i] = mg.invoke(o);
                if (args[i] != null) {
                    spk += ((i == 0 ? args[i].toString() : ("," + args[i].toString())));
                } else {
                    spk += "";
                }
                pkc += ("<pk id=\"" + pkss[i] + "\">" + XML.es((args[i] == null ? "" : args[i].toString())) + "</pk>");
            }
            pks += XML.es(spk);
        } catch (Exception ex) {
        }
        pkc += "</pkc>";
        pks += "</pks>";
        return pks + pkc;
    }

    /**
     * Get pk string of object
     */
    public String getPKString(Object o) {
        return getPKString(o, ",");
    }

    /**
     * Get pk string of object
     */
    public String getPKString(Object o, String sep) {
        try {
            Class<?> c = o.getClass();
            String pk = (String) c.getField("PK_FIELDS").get(c);
            String[] pkss = pk.split(",");
            Class<?>[] pkcs = new Class[pkss.length];
            Object[] args = new Object[pkss.length];
            String spk = "";
            for (int i = 0; i < pkss.length; i++) {
                Method mg = c.getMethod("get" + pname(pkss[i]));
                pkcs[i] = mg.getReturnType();
                args[i] = mg.invoke(o);
                if (args[i] != null) {
                    spk += ((i == 0 ? args[i].toString() : (sep + args[i].toString())));
                } else {
                    spk += "";
                }
            }
            return spk;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Get pk string of object
     */
    public String getPKStringURI(Object o) {
        try {
            Class<?> c = o.getClass();
            String pk = (String) c.getField("PK_FIELDS").get(c);
            String[] pkss = pk.split(",");
            Object[] args = new Object[pkss.length];
            String spk = "";
            for (int i = 0; i < pkss.length; i++) {
                Method mg = c.getMethod("get" + pname(pkss[i]));
                args[i] = mg.invoke(o);
                if (args[i] != null) {
                    spk += ("&" + pkss[i] + "=" + URLEncoder.encode(args[i].toString(), "utf-8"));
                }
            }
            return spk;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * find by primary key auto
     */
    public <T> T findByMatchPK(Class<T> c) throws Exception {
        String pk = (String) c.getField("PK_FIELDS").get(c);
        String[] pks = pk.split(",");
        Class<?>[] pkcs = new Class[pks.length];
        Object[] args = new Object[pks.length];

        for (int i = 0; i < pks.length; i++) {
            Method mg = c.getMethod("get" + pname(pks[i]));
            pkcs[i] = mg.getReturnType();
            args[i] = getKey(pks[i], pkcs[i]);
        }
        Method fdpk = c.getMethod("findByPrimaryKey", pkcs);
        return c.cast(fdpk.invoke(c, args));
    }

    public String pname(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * esn
     */
    public String esn(Object o) {
        if (o == null) {
            return "";
        }
        return o + "";
    }

    /**
     * hasvalue
     */
    public boolean hl(Object o) {
        if (o == null)
            return false;
        if (o instanceof String) {
            return (o != null && !"".equals(o));
        }
        return (!"".equals(o.toString()));
    }

    /**
     * get cache
     *
     * @return
     */
    public MOCache cache(String name) {
        return MOCacheFactory.getInstance().getCache(name);
    }

    /**
     * get cache
     *
     * @return
     */
    public Object cache(String name, String key) {
        return cache(name).getObject(key);
    }

    public void cacheclear(String name, String key) {
        try {
            cache(name).deleteObject(key);
        } catch (Exception ex) {
        }
    }

    public void cacheclear(String name) {
        try {
            MOCacheFactory.clearCache(name);
        } catch (Exception ex) {
        }
    }

    /**
     * $ para replace
     */
    public String sc(String key) {
        return Sys.SC(key);
    }

    /**
     * ddl
     *
     * @param sql
     * @param entity
     * @param params
     * @return
     */
    public int ddl(String sql, Class<?> entity, Object... params) {
        return Sys.ddl(sql, entity, params);
    }

    /**
     * delete
     *
     * @param entity
     * @param conditions
     * @param params
     * @return
     */
    public int delete(Class<?> entity, String conditions, Object... params) {
        return Sys.delete(entity, conditions, params);
    }

    /**
     * base save only update param fields
     *
     * @param entity
     * @param upfields
     * @return saved entity
     */
    @SuppressWarnings("unchecked")
    public <T> T save(Class<T> entity, String upfields) {
        try {
            T n = this.mapx(entity);
            T o = null;
            try {
                o = this.findByMatchPK(entity);
            } catch (Throwable ex) {
            }
            if (o == null) {
                BeanHelper.setLong(n, "id", next(entity.getSimpleName().toLowerCase()));
                JTrip.setDefault(n);
                (entity.getMethod("create")).invoke(n);
                this.log("Create" + entity.getName(), this.getPKString(n, ","));
            } else {
                copyFields(n, o, upfields);
                JTrip.setDefault(o);
                (entity.getMethod("update")).invoke(o);
                n = o;
                this.log("Update" + entity.getName(), this.getPKString(o, ","));
            }
            return n;
        } catch (Throwable tx) {
            throw new VeripException(tx);
        }
    }

    /**
     * save with callback
     *
     * @param entity
     * @param scb
     * @return saved entity
     */
    @SuppressWarnings("unchecked")
    public <T> T save(Class<T> entity, SaveCallback<T> scb) {
        if (scb == null) {
            throw new VeripException("SaveCallback Can not be null!");
        }
        try {
            T n = this.mapx(entity);
            T o = null;
            try {
                o = this.findByMatchPK(entity);
            } catch (Throwable ex) {
            }
            if (o == null) {
                scb.preCreate(this, entity, n);
                JTrip.setDefault(n);
                (entity.getMethod("create")).invoke(n);
                this.log("Create" + entity.getName(), this.getPKString(n, ","));
            } else {
                scb.preUpdate(this, entity, n, o);
                JTrip.setDefault(o);
                (entity.getMethod("update")).invoke(o);
                n = o;
                this.log("Update" + entity.getName(), this.getPKString(o, ","));
            }
            try {
                scb.postSave(this, entity, n);
            } catch (Throwable ex) {
            }
            return n;
        } catch (Throwable tx) {
            throw new VeripException(tx);
        }
    }

    /**
     * save with the entity's standard callback
     *
     * @param entity
     * @return saved entity
     */
    @SuppressWarnings("unchecked")
    public <T> T save(Class<T> entity) {
        try {
            SaveCallback<T> scb = null;
            Object WM = entity.getField("STANDARD_WEB_MANAGER").get(entity);
            scb = (SaveCallback<T>) WM.getClass().getField("STANDARD_SAVECALLBACK").get(WM);
            return this.save(entity, scb);
        } catch (Throwable tx) {
            throw new VeripException(tx);
        }
    }

    /**
     * save & output with error code
     *
     * @param entity
     * @param allowroles
     * @param forbids
     * @return xml
     */
    public <T> String saveReturnXML(Class<T> entity, String allowroles, String forbids) {
        int code = 406;
        String d = "";
        try {
            this.checkRoles(allowroles, forbids);
            T n = this.save(entity);
            code = (n != null ? 200 : 405);
            if (n != null) {
                d = this.getPKString(n);
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
        return this.xmld(code, d);
    }

    /**
     * delete & output with error code
     *
     * @param entity
     * @param allowroles
     * @param forbids
     * @return xml
     */
    public <T> String deleteReturnXML(Class<T> entity, String allowroles, String forbids) {
        int code = 406;
        String d = "";
        try {
            this.checkRoles(allowroles, forbids);
            T o = this.findByMatchPK(entity);
            entity.getMethod("delete").invoke(o);
            this.log("Delete:" + entity.getName(), "PK:" + this.getPKString(o));
            code = 200;
        } catch (Throwable tx) {
        }
        return this.xmld(code, d);
    }

    /**
     * delete & output with error code
     *
     * @param entity
     * @param allowroles
     * @param forbids
     * @return xml
     */
    public <T> String deleteTreeReturnXML(Class<T> entity, String allowroles, String forbids) {
        int code = 406;
        String d = "";
        try {
            this.checkRoles(allowroles, forbids);
            String pk = (String) entity.getField("PK_FIELDS").get(entity);
            long pidv = l("id");
            if ("id".equals(pk) == false || pidv <= 0L) {
                code = 407;
                throw new Exception("Error Entity! pidv=" + pidv);
            }
            T o = this.findByMatchPK(entity);
            entity.getMethod("delete").invoke(o);
            this.log("DeleteTree:" + entity.getName(), "PK/PID:" + this.getPKString(o));
            this.removeTree(entity, pidv);
            code = 200;
        } catch (Throwable tx) {
        }
        return this.xmld(code, d);
    }

    /**
     * read entity as xml
     *
     * @param pack: entity package name
     * @return
     */
    public String read(String pack) {
        String s = "";
        int code = 404;
        try {
            String clz = vg("clz");
            if (clz == null || "".equals(clz)) {
                clz = vg("type");
            }
            Class<?> c = Class.forName(pack + clz);
            Object o = findByMatchPK(c);
            s = Sys.toXMLNode(o, "datas");
            code = 200;
        } catch (Throwable tx) {
            s = XML.es(tx.getMessage());
        }
        return xmld(code, s);
    }


    /**
     * query
     *
     * @param sql
     * @param c
     * @return
     */
    public <T> DataList<T> list(String sql, Class<T> c) {
        return JTrip.query(sql, c);
    }

    /**
     * query
     *
     * @param sql
     * @param c
     * @return
     */
    public <T> DataList<T> list_args(String sql, Class<T> c, Object... args) {
        return JTrip.query(sql, c, args);
    }

    /**
     * page query
     *
     * @param sql
     * @param c
     * @return
     */
    public <T> DataList<T> list(String sql, Class<T> c, int p, int ps) {
        return JTrip.query_p(sql, c, p, ps);
    }

    /**
     * page query
     *
     * @param sql
     * @param c
     * @return
     */
    public <T> DataList<T> list_p_args(String sql, Class<T> c, int p, int ps, Object... args) {
        return JTrip.query_p(sql, c, p, ps, args);
    }

    /**
     * read tree
     *
     * @param c
     * @param prefix
     * @param pid
     * @throws Exception
     */
    public void listTreePid(Class<?> c, String prefix, Object pid) throws Exception {
        listTree(c, prefix, new String[]{"pid"}, new Object[]{pid}, 0, -1);
    }

    /**
     * read tree
     *
     * @param c
     * @param prefix
     * @param pidf
     * @param pid
     * @throws Exception
     */
    public void listTreePid(Class<?> c, String prefix, String pidf, Object pid) throws Exception {
        listTree(c, prefix, new String[]{pidf}, new Object[]{pid}, 0, -1);
    }

    /**
     * read tree
     *
     * @param c
     * @param pids
     * @param ppk
     * @throws Exception
     */
    public void listTree(Class<?> c, String prefix, String[] pids, Object[] ppk, int level, int maxlevel) throws Exception {
        this.listTree(c, prefix, pids, ppk, level, maxlevel, null);
    }

    /**
     * read tree
     *
     * @param c
     * @param prefix
     * @param pid
     * @throws Exception
     */
    public void listTreePid(Class<?> c, String prefix, Object pid, String showorder) throws Exception {
        listTree(c, prefix, new String[]{"pid"}, new Object[]{pid}, 0, -1, showorder);
    }

    /**
     * read tree
     *
     * @param c
     * @param prefix
     * @param pidf
     * @param pid
     * @throws Exception
     */
    public void listTreePid(Class<?> c, String prefix, String pidf, Object pid, String showorder) throws Exception {
        listTree(c, prefix, new String[]{pidf}, new Object[]{pid}, 0, -1, showorder);
    }

    /**
     * read tree
     *
     * @param c
     * @param pids
     * @param ppk
     * @throws Exception
     */
    public void listTree(Class<?> c, String prefix, String[] pids, Object[] ppk, int level, int maxlevel, String showorder) throws Exception {
        if (level > maxlevel && maxlevel >= 0) {
            return;
        }
        String tn = "";
        Table tb = c.getAnnotation(Table.class);
        if (tb != null && tb.name() != null && !"".equals(tb.name())) {
            tn = tb.name();
        } else {
            tn = "T" + c.getSimpleName();
        }
        String sql = "select * from " + tn + " where 1=1";
        for (String s : pids) {
            sql += (" and " + s + "=?");
        }
        if (showorder != null && !"".equals(showorder)) {
            sql += (" order by " + showorder);
        }
        String[] pk = ((String) c.getField("PK_FIELDS").get(c)).split(",");

        //to contextlist
        DataList<?> d = this.list_args(sql, c, ppk);
        String key = "";
        for (int i = 0; i < ppk.length; i++) {
            if (i < pk.length) {
                key = key + "_" + ppk[i];
            }
        }
        this.add(prefix + key, d);

        if (maxlevel == 0)
            return;
        else {
            for (Object o : d) {
                Object[] ks = new Object[pids.length];
                int i = 0;
                for (i = 0; i < pids.length; i++) {
                    if (i < pk.length) {
                        ks[i] = BeanHelper.getProperty(o, pk[i]);
                    } else {
                        ks[i] = ppk[i];
                    }
                }
                this.listTree(c, prefix, pids, ks, level + 1, maxlevel, showorder);
            }
        }
    }

    /**
     * remove tree
     *
     * @param c
     * @param pidf
     * @param pidv
     * @throws Exception
     */
    public void removeTree(Class<?> c, String pidf, Object pidv) throws Exception {
        this.removeTree(c, new String[]{pidf}, new Object[]{pidv});
    }

    /**
     * remove tree
     *
     * @param c
     * @param pidv
     * @throws Exception
     */
    public void removeTree(Class<?> c, Object pidv) throws Exception {
        this.removeTree(c, new String[]{"pid"}, new Object[]{pidv});
    }

    /**
     * remove tree
     *
     * @param c
     * @param pids
     * @param ppk
     * @throws Exception
     */
    public void removeTree(Class<?> c, String[] pids, Object[] ppk) throws Exception {
        String tn = "";
        Table tb = c.getAnnotation(Table.class);
        if (tb != null && tb.name() != null && !"".equals(tb.name())) {
            tn = tb.name();
        } else {
            tn = "T" + c.getSimpleName();
        }
        if (pids.length == 0) {
            throw new Exception("PIDField Error!");
        }
        String dsql = "delete from " + tn + " where 1=1";
        String sql = "select * from " + tn + " where 1=1";
        for (String s : pids) {
            sql += (" and " + s + "=?");
            dsql += (" and " + s + "=?");
        }
        String[] pk = ((String) c.getField("PK_FIELDS").get(c)).split(",");
        DataList<?> d = this.list_args(sql, c, ppk);
        for (Object o : d) {
            Object[] ks = new Object[pids.length];
            int i = 0;
            for (i = 0; i < pids.length; i++) {
                if (i < pk.length) {
                    ks[i] = BeanHelper.getProperty(o, pk[i]);
                } else {
                    ks[i] = ppk[i];
                }
            }
            this.removeTree(c, pids, ks);
        }
        if (d.size() > 0) {
            JTrip.ddl(dsql, c, ppk);
            try {
                JTrip.clearCaches(c);
            } catch (Throwable tx) {
            }
        }
    }

    /**
     * read tree
     *
     * @param c
     * @param pids
     * @param ppk
     * @return
     * @throws Exception
     */
    public TreeNode readTree(Class<?> c, String[] pids, Object[] ppk, int level, int maxlevel) throws Exception {
        TreeNode parent = new CommonTree("__root__", new Object());
        this.readTree(parent, c, pids, ppk, level, maxlevel);
        return parent;
    }

    /**
     * read tree
     *
     * @param c
     * @param pid
     * @return
     * @throws Exception
     */
    public TreeNode readTree(Class<?> c, Object pid) throws Exception {
        return readTree(c, new String[]{"pid"}, new Object[]{pid}, 0, -1);
    }


    /**
     * read tree
     *
     * @param c
     * @param pids
     * @param ppk
     * @throws Exception
     */
    public void readTree(TreeNode parent, Class<?> c, String[] pids, Object[] ppk, int level, int maxlevel) throws Exception {
        if (level > maxlevel && maxlevel >= 0) {
            return;
        }
        String tn = "";
        Table tb = c.getAnnotation(Table.class);
        if (tb != null && tb.name() != null && !"".equals(tb.name())) {
            tn = tb.name();
        } else {
            tn = "T" + c.getSimpleName();
        }
        String sql = "select * from " + tn + " where 1=1";
        for (String s : pids) {
            sql += (" and " + s + "=?");
        }
        UIDefineNode ud = Context.getInstance().getUIDefined(c);
        if (ud != null && ud.getOrderby() != null && !"".equals(ud.getOrderby())) {
            sql += (" order by " + ud.getOrderby());
        }

        DataList<?> d = this.list_args(sql, c, ppk);
        String key = "";
        for (Object pk : ppk) {
            key += ("_" + pk);
        }

        List<TreeNode> childs = new ArrayList<TreeNode>();
        parent.setChildren(childs);

        String[] pk = ((String) c.getField("PK_FIELDS").get(c)).split(",");
        for (Object o : d) {
            Object[] ks = new Object[pids.length];
            int i = 0;
            for (i = 0; i < pids.length; i++) {
                if (i < pk.length) {
                    ks[i] = BeanHelper.getProperty(o, pk[i]);
                } else {
                    ks[i] = ppk[i];
                }
            }
            TreeNode curn = new CommonTree(key, o);
            childs.add(curn);
            if (maxlevel < 0 || level < maxlevel)
                this.readTree(curn, c, pids, ks, level + 1, maxlevel);
        }
    }

    /**
     * cast object
     *
     * @param o
     * @param c
     * @return
     */
    @SuppressWarnings("unchecked")
    public Object cast(Object o, Class<?> c) {
        try {
            if (c == int.class) {
                return ZT.parseInt(o.toString());

            } else if (c == long.class) {
                return ZT.parseLong(o.toString());
            } else if (c == double.class) {
                return ZT.parseDouble(o.toString());
            } else if (c == Double.class) {
                return ZT.parseDouble(o.toString());
            } else if (c == Long.class) {
                return ZT.parseLong(o.toString());
            } else if (c == Integer.class) {
                return ZT.parseInt(o.toString());
            } else if (c == String.class) {
                return o.toString();
            }
            return c.cast(o);
        } catch (Exception ex) {
            return o;
        }
    }

    /**
     * Get Uploader root
     *
     * @param upid
     * @return
     */
    public File getFileUploadRoot(String upid) {
        return VeripRequestContext.getUploadRoot(upid);
    }

    /**
     * Get Uploader root
     *
     * @param upid
     * @return
     */
    public static File getUploadRoot(String upid) {
        String id = upid;
        if (id == null || "".equals(id)) {
            id = "default_uploader";
        }
        UploaderNode un = null;
        try {
            un = (UploaderNode) OmsContext.getContext().getUploaders().get(id);
        } catch (Exception ex) {
        }
        if (un == null) {
            un = (UploaderNode) OmsContext.getContext().getUploaders().get("default_uploader");
        }
        String docpath = null;
        if (un != null) {
            docpath = un.getTruePath();
        }
        if (docpath == null || "".equals(docpath)) {
            docpath = Sys.get("app.path");
        }
        File docroot = new File(docpath);
        return docroot;
    }

    /**
     * Returns
     *
     * @param upid
     * @param subpath
     * @return
     */
    public static File getUploadFile(String upid, String subpath) {
        return new File(getUploadRoot(upid), subpath);
    }

    /**
     * Returns
     *
     * @param upid
     * @param subpath
     * @return
     */
    public File getFileUploadFile(String upid, String subpath) {
        return getUploadFile(upid, subpath);
    }

    /**
     * replace
     *
     * @param o
     * @return
     */
    public static String rpo(Object o) {
        return Sys.rp(o == null ? "" : o.toString());
    }

    /**
     * join
     *
     * @param ar
     * @param sp
     * @return
     */
    public String join(Object[] ar, String sp) {
        return ZT.join(ar, sp);
    }

    /**
     * join
     *
     * @param ar
     * @param sp
     * @return
     */
    public String join(Object[] ar, String sp, String qt, boolean esc) {
        return ZT.join(ar, sp, qt, esc);
    }

    /**
     * join with quote
     *
     * @param ar
     * @param sp
     * @return
     */
    public String join(Object[] ar, String sp, String qt) {
        return join(ar, sp, qt, false);
    }

    /**
     * join for sql in statement
     *
     * @param ar
     * @return
     */
    public String joinForSQLUse(Object[] ar) {
        return join(ar, ",", "'", true);
    }

    /**
     * join
     *
     * @param ar
     * @return
     */
    public String join(Object[] ar) {
        return join(ar, ",");
    }

    /**
     * Get Cookie Val
     *
     * @param name
     * @return
     */
    public String getCookieValue(String name) {
        return VeripCookie.readCookieValue(request, name);
    }

    /**
     * Get Cookie Val
     *
     * @param name
     * @return
     */
    public String getCookieValueB64(String name) {
        return VeripCookie.readCookieValueBase64String(request, name);
    }

    /**
     * Set Cookie Val
     *
     * @param name
     */
    public void setCookie(String name, String data, String domain, String path, int ages, boolean b64) {
        if (b64) {
            VeripCookie.writeCookieBase64(response, name, data, domain, ages, path);
        } else {
            VeripCookie.writeCookie(response, name, data, domain, ages, path);
        }
    }

    /**
     * Set Cookie Val
     *
     * @param name
     */
    public void setCookie(String name, String data) {
        VeripCookie.writeCookie(response, name, data);
    }

    /**
     * Set Cookie Val
     *
     * @param name
     */
    public void setCookie(String name, String data, String domain, String path) {
        VeripCookie.writeCookie(response, name, data, domain, path);
    }


    /**
     * Set Cookie Val
     *
     * @param name
     */
    public void setCookieB64(String name, String data) {
        VeripCookie.writeCookieBase64(response, name, data);
    }


    /**
     * Set Cookie Val
     *
     * @param name
     */
    public void setCookieB64(String name, String data, String domain, String path) {
        VeripCookie.writeCookieBase64(response, name, data, domain, path);
    }


    /**
     * Delete Cookie Val
     *
     * @param name
     */
    public void deleteCookie(String name) {
        VeripCookie.deleteCookie(request, response, name);
    }

    /**
     * Delete Cookie Val
     *
     * @param name
     */
    public void deleteCookie(String name, String domain, String path) {
        VeripCookie.deleteCookie(request, response, name, domain, path);
    }

    /**
     * has field
     *
     * @return
     */
    public boolean hasField(Class<?> c, String fieldName) {
        return Sys.hasField(fieldName, c);
    }

    public String getSetting(String key) {
        return VeripGlobalSetting.getConfig(key);
    }

    public int getSettingInt(String key, int def) {
        return VeripGlobalSetting.getInt(key, def);
    }

    public int getSettingInt(String key) {
        return VeripGlobalSetting.getInt(key);
    }

    public long getSettingLong(String key) {
        return VeripGlobalSetting.getLong(key);
    }

    public long getSettingLong(String key, long def) {
        return VeripGlobalSetting.getLong(key, def);
    }

    public boolean getSettingBool(String key) {
        return VeripGlobalSetting.getBool(key);
    }

    public boolean getSettingBool(String key, boolean def) {
        return VeripGlobalSetting.getBool(key, def);
    }

    /**
     * get locale
     *
     * @return
     */
    public Locale getLocale() {
        try {
            String al = this.request.getHeader("Accept-Language");
            if (al != null) {
                String als[] = al.split(",", 2)[0].split("-", 2);
                String lang = als[0];
                String cn = als.length == 2 ? als[1] : "";
                Locale ls[] = Locale.getAvailableLocales();
                for (Locale l : ls) {
                    if (lang.equals(l.getLanguage()) && cn.equals(l.getCountry())) {
                        return l;
                    }
                }
            }
        } catch (Throwable tx) {
        }
        return Locale.getDefault();
    }

    /**
     * get timezon
     */
    public TimeZone getZone() {
        try {
            TimeZone tz = getZoneNoD();
            if (tz != null)
                return tz;
        } catch (Throwable tx) {
        }
        return TimeZone.getDefault();
    }


    /**
     * get timezone from the client's GMT offset cookie (minutes)
     */
    public TimeZone getZoneNoD() {
        try {
            String ckgmtmin = VeripCookie.readCookieValue(request, "ZT_VS_CGMTM");
            if (ckgmtmin == null || "".equals(ckgmtmin)) {
                return null;
            }
            int m = Integer.parseInt(ckgmtmin);
            int v = Math.abs(m);

            int sh = v / 60;
            int sm = v % 60;

            String s = m >= 0 ? "+" : "-";
            s += (sh < 10 ? "0" + sh : "" + sh);
            s += ":";
            s += (sm < 10 ? "0" + sm : "" + sm);
            TimeZone tz = TimeZone.getTimeZone("GMT" + s);
            if (tz == null) {
                return null;
            }
            return tz;
        } catch (Throwable tx) {
        }
        return null;
    }

    public int getHasZone() {
        try {
            if (getZoneNoD() == null)
                return 0;
            return 1;
        } catch (Throwable tx) {
        }
        return 0;
    }

    public boolean getHasZoneB() {
        return (getHasZone() == 1);
    }

    /**
     * bean set
     *
     * @param o
     * @param p
     * @param v
     * @return
     */
    public VeripRequestContext bset(Object o, String p, Object v) {
        BeanHelper.set(o, p, v);
        return this;
    }

    /**
     * bean set
     *
     * @param o
     * @param p
     * @param v
     * @return
     */
    public VeripRequestContext bsets(Object o, String[] p, Object[] v) {
        BeanHelper.sets(o, p, v);
        return this;
    }

    /**
     * bean get
     *
     * @param o
     * @param p
     * @return
     */
    public Object bget(Object o, String p) {
        return BeanHelper.get(o, p);
    }

    /**
     * bean get ext
     *
     * @param o
     * @param p
     * @return
     */
    public Object bgetext(Object o, String p) {
        try {
            return BeanHelper.getExtObject(p, o);
        } catch (Throwable tx) {
            return null;
        }
    }


    private DataOrderedMap __rqmap = null;

    /**
     * getParamsMap
     *
     * @return
     */
    public DataOrderedMap getParamsMap() {
        if (__rqmap != null)
            return __rqmap;
        try {
            __rqmap = new DataOrderedMap();
            Enumeration<?> es = request.getParameterNames();
            while (es.hasMoreElements()) {
                String k = (String) es.nextElement();
                try {
                    String v = vg(k);
                    __rqmap.put(k, v);
                } catch (Throwable td) {
                }
            }
        } catch (Throwable tx) {
        }
        return __rqmap;
    }


    private CommonDatabaseBaseAccess __cdba = null;

    /**
     * Get Base Database Access
     *
     * @return
     */
    public CommonDatabaseBaseAccess dba() {
        if (__cdba == null) {
            __cdba = new CommonDatabaseBaseAccess(this);
        }
        return __cdba;
    }


    private DataMap __ufmaps = new DataMap();

    /**
     * get user facade
     *
     * @param key
     * @return
     */
    public AppUserWebFacade users(String key) {
        if (key == null || "".equals(key))
            return null;
        if (__ufmaps.containsKey(key) == false) {
            synchronized (__ufmaps) {
                if (__ufmaps.containsKey(key) == false) {
                    AppUserWebFacade w = AppUserFactory.getInstance().getFacade(key, this);
                    __ufmaps.put(key, w);
                }
            }
        }
        return (AppUserWebFacade) __ufmaps.getData(key);
    }


    /**
     * is login any
     *
     * @return
     */
    public boolean isLoginAny() {
        if (this.isLogin())
            return true;
        try {
            DataList<AppUserWebFacade> auw = AppUserFactory.getInstance().getAllUsers(this);
            for (AppUserWebFacade u : auw) {
                if (u.isLogin()) {
                    return true;
                }
            }
        } catch (Throwable tx) {
        }
        return false;
    }

    /**
     * get the logged in user facade
     *
     * @return
     */
    public AppUserWebFacade getLoginFacade() {
        if (this.isLogin())
            return null;
        try {
            DataList<AppUserWebFacade> auw = AppUserFactory.getInstance().getAllUsers(this);
            for (AppUserWebFacade u : auw) {
                if (u.isLogin()) {
                    return u;
                }
            }
        } catch (Throwable tx) {
        }
        throw new VeripException("Not Login!");
    }

    /**
     * oauth
     *
     * @return
     */
    public AppUserWebFacade oauth() {
        return users("ZT_VERIP_OAUTH_THIRDLOGIN_US");
    }

    /**
     * Get Input String Data(char)
     */
    public String readAsString(String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IO.copy(this.getRequest().getInputStream(), out);
            return out.toString(charset);
        } catch (Throwable tx) {
            return null;
        }
    }

    /**
     * Get Input String Data(char)
     */
    public String readAsString() {
        return readAsString("utf-8");
    }

    /**
     * Get Input Data as bytes
     */
    public ByteArrayOutputStream readAsOut(String charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            IO.copy(this.getRequest().getInputStream(), out);
        } catch (Throwable tx) {
        }
        return out;
    }

    /**
     * Save Input Data to file
     */
    public void saveToFile(File file) {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            IO.copy(this.getRequest().getInputStream(), out);
        } catch (Throwable tx) {
            throw new VeripException(tx);
        } finally {
            try {
                if (out != null)
                    out.flush();
            } catch (Throwable tx) {
            }
            try {
                if (out != null)
                    out.close();
            } catch (Throwable tx) {
            }
        }
    }

    /**
     * Save Input Data to file, optionally base64 decoded
     */
    public void saveToFile(File file, boolean b64) {
        if (b64 == false) {
            saveToFile(file);
            return;
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            ByteArrayOutputStream ins = this.readAsOut("utf-8");
            Base64.decode(ins.toString("utf-8"), out);
        } catch (Throwable tx) {
            throw new VeripException(tx);
        } finally {
            try {
                if (out != null)
                    out.flush();
            } catch (Throwable tx) {
            }
            try {
                if (out != null)
                    out.close();
            } catch (Throwable tx) {
            }
        }
    }

    /**
     * Copy Input Data to stream
     */
    public void saveToOut(OutputStream out) {
        try {
            IO.copy(this.getRequest().getInputStream(), out);
        } catch (Throwable tx) {
        } finally {
            try {
                if (out != null)
                    out.flush();
            } catch (Throwable tx) {
            }
        }
    }

    /**
     * Get Models Names
     */
    public DataList<String> getModelNames() {
        DataList<String> mds = new DataList<String>();
        Enumeration<?> es = this.request.getAttributeNames();
        while (es.hasMoreElements()) {
            mds.add((String) es.nextElement());
        }
        return mds;
    }

    /**
     * Get Models Values
     */
    public DataList<VKPair<String, Object>> getModels() {
        DataList<VKPair<String, Object>> mds = new DataList<VKPair<String, Object>>();
        Enumeration<?> es = this.request.getAttributeNames();
        while (es.hasMoreElements()) {
            String k = (String) es.nextElement();
            try {
                Object o = request.getAttribute(k);
                VKPair<String, Object> ps = new VKPair<String, Object>(k, o);
                mds.add(ps);
            } catch (Throwable tx) {
            }
        }
        return mds;
    }


    /**
     * Set Template Dir
     */
    public void setTemplateDir(String s) {
        add("_VUI_TEMPLATE_CTX_DIR_", (s == null ? "" : s));
    }


    /**
     * check second password
     */
    public void checkSecondPassword(String spkey) {
        if (spkey == null || "".equals(spkey)) {
            return;
        }
        int v = this.getDataGlobalInt("verip_secondpassword_flags_" + spkey);
        if (v == 1) {
            this.add("verip_sppwd_cur_flag", 1);
            this.add("verip_sppwd_cur_spkey", spkey);
            return;
        }
        SecondPasswordNode spn = (SecondPasswordNode) OmsContext.getContext().getMultMapObject("secondpasswords", spkey);
        this.add("obj", spn);
        throw new ForwardViewException("secondpasswordcheck");
    }

    /**
     * check second password
     */
    public void checkSecondPasswordCode(String spkey) {
        if (spkey == null || "".equals(spkey)) {
            return;
        }
        int v = this.getDataGlobalInt("verip_secondpassword_flags_" + spkey);
        if (v == 1) {
            this.add("verip_sppwd_cur_flag", 1);
            this.add("verip_sppwd_cur_spkey", spkey);
            return;
        }
        SecondPasswordNode spn = (SecondPasswordNode) OmsContext.getContext().getMultMapObject("secondpasswords", spkey);
        this.add("obj", spn);
        throw new CodeException(10403);
    }

    /**
     * check any eq
     */
    public <T> boolean acceptAny(T[] ck, T... acps) {
        if (acps == null)
            return false;
        for (T c : ck) {
            for (T a : acps) {
                if (c == null && a == null)
                    return true;
                if (c != null && c.equals(a)) {
                    return true;
                }
                if (a != null && a.equals(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check c accept acps
     */
    public <T> boolean accept(T c, T... acps) {
        if (acps == null)
            return false;
        for (T a : acps) {
            if (c == null && a == null)
                return true;
            if (c != null && c.equals(a)) {
                return true;
            }
            if (a != null && a.equals(c)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Send Error Message
     *
     * @param code
     */
    public void error(int code) {
        throw new CodeException(code);
    }


    /**
     * Send Error Message i/s/l
     *
     * @param obj
     */
    public void error(Object obj) {
        throw new CodeException(ZT.parseInt(obj == null ? "0" : obj.toString()));
    }

    /**
     * Send Error Message
     *
     * @param code
     * @param errmsg
     */
    public void error(int code, String errmsg) {
        throw new CodeException(code, errmsg);
    }

    /**
     * Send Error Message i/s/l
     *
     * @param obj
     * @param errmsg
     */
    public void error(Object obj, String errmsg) {
        throw new CodeException(ZT.parseInt(obj == null ? "0" : obj.toString()), errmsg);
    }

    /**
     * forward view
     */
    public void forward(String view) {
        throw new ForwardViewException(view);
    }

    /**
     * return header map&lowcase
     *
     * @return
     */
    public DataOrderedMap getHdMapLow() {
        return this.getHdMap(true);
    }

    /**
     * return header map&uppercase
     *
     * @return
     */
    public DataOrderedMap getHdMapUpper() {
        return this.getHdMap(false);
    }

    /**
     * get hd map
     *
     * @return
     */
    public DataOrderedMap getHdMap(boolean klow) {
        DataOrderedMap dm = new DataOrderedMap();
        Enumeration<?> hdks = this.getRequest().getHeaderNames();
        while (hdks.hasMoreElements()) {
            Object hdk = hdks.nextElement();
            String v = this.getHeader(hdk == null ? null : hdk.toString());
            String k = hdk == null ? null : hdk.toString().toUpperCase();
            String K = k == null ? null : (klow ? k.toLowerCase() : k.toUpperCase());
            dm.add(K, v);
        }
        return dm;
    }

}

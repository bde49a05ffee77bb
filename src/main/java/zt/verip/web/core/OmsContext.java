/*
 * Holds the process-wide state of the OMS web layer in one eagerly built singleton, reached
 * through getContext. Other code fills its registries at startup and reads them while serving.
 * They cover a free key/value map for the VeripContext interface, grouped ordered config maps,
 * uploaders, URL groups, notices, action filters, destroyables, roles, modules, the left menu
 * root, and the page setter and access-control hooks. Construction seeds a root menu, a root role
 * and the verip_system URL group, then loadConfig merges URL groups from globalurls.xml. Role
 * methods lock on the roles map; the other registries are plain collections, mostly returned live.
 */
package zt.verip.web.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletConfig;

import org.w3c.dom.Node;

import zt.verip.commons.VeripContext;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.DataOrderedMap;
import zt.verip.commons.core.InstallContext;
import zt.verip.commons.parsers.NeedParseClassList;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.config.RoleNode;
import zt.verip.web.core.config.xml.OMSConfig;
import zt.verip.web.core.config.xml.OMSXMLRole;
import zt.verip.web.core.menu.LabelNode;
import zt.verip.web.core.nav.URLGroupNode;
import zt.verip.web.core.nav.URLNode;

/**
 * oms环境内容对象
 */
public final class OmsContext implements
		VeripContext
{
	/*
	 * 字符串替换标签
	 */
	public static final String OMS_JTRIP_END_STREAM = "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";

	public static final String OMS_VERIP_ETEMPLATE = "etemplatepage";

	//表示当前版本
	public String getVer()
	{
		// Equals the major, minor and update parts joined by dots, but each part is its own
		// literal, so a version change must edit all four methods together.
		return "2.0.0.20160516";
	}

	//主版本
	public String getVerMajor()
	{
		return "2.0";
	}

	//次版本
	public String getVerJoner()
	{
		return "0";
	}

	//子版本
	public String getVerUpdate()
	{
		return "20160516";
	}

	//app的名称
	public String getVerName()
	{
		return "verip";
	}

	public String getVerNames()
	{
		return getVerName() + " " + getVer();
	}

	/**
	 * Eagerly created singleton; the constructor runs loadConfig, which OMSCoreServlet.init runs
	 * again once Sys.get("app.path") is known.
	 */
	private static OmsContext instance = new OmsContext();

	/**
	 * Backing store for the VeripContext get, add, clear, keyset and values methods.
	 */
	private HashMap<String, Object> datas = new HashMap<String, Object>();

	private HashMap<String, UploaderNode> uploaders = new HashMap<String, UploaderNode>();

	private List<URLGroupNode> urlgroups = new ArrayList<URLGroupNode>();

	private List<INotice> notices = new DataList<INotice>();
	/*
	 * 用于存储长配置等配置数据
	 */
	private HashMap<String, DataOrderedMap> multconfigs = new HashMap<String, DataOrderedMap>();

	/**
	 * Stores o in a two-level map: ckey picks an ordered inner map, created on first use, and okey
	 * names the entry in it. A null or empty key, or a null value, is dropped without notice.
	 */
	public void addToMultMap(String ckey, String okey, Object o)
	{
		if (ckey == null || "".equals(ckey) || okey == null || "".equals(okey)
				|| o == null)
		{
			return;
		}
		DataOrderedMap dom = null;
		dom = multconfigs.get(ckey);
		if (dom == null)
		{
			dom = new DataOrderedMap();
			multconfigs.put(ckey, dom);
		}
		dom.put(okey, o);
	}

	/**
	 * 获取总map对象
	 */
	public Map<String, DataOrderedMap> getMultMaps()
	{
		// Only the outer map is copied; the inner DataOrderedMap objects are the live ones, so
		// changes through them show in this context.
		Map<String, DataOrderedMap> mc = new HashMap<String, zt.verip.commons.core.DataOrderedMap>();
		mc.putAll(multconfigs);
		return mc;
	}

	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	public <T> DataList<T> getMultMapList(String ckey)
	{
		// An unknown ckey gives an empty list, never null. Values keep the inner map's order, the
		// element type is not checked, and a Throwable while copying is swallowed.
		DataOrderedMap dom = multconfigs.get(ckey);
		DataList<T> ts = new DataList<T>();
		if (dom != null)
		{
			try
			{
				ts.addAll(dom.values());
			}
			catch (Throwable tx)
			{
			}
		}
		return ts;
	}

	@SuppressWarnings(
	{ "unchecked" })
	public <T> T getMultMapObject(String ckey, String okey)
	{
		DataOrderedMap dom = multconfigs.get(ckey);
		if (dom != null)
		{
			// The cast is unchecked, so a mismatched T only fails where the caller uses the
			// result.
			return (T) dom.get(okey);
		}
		return null;
	}

	public void addNotice(INotice b)
	{
		notices.add(b);
	}

	public void addDestroyable(IDestroyable b)
	{
		destroy.add(b);
	}

	public Collection<IDestroyable> getDestroys()
	{
		return destroy;
	}

	public Collection<IActionFilter> getFilters()
	{
		return filters;
	}

	public void addFilter(IActionFilter filter)
	{
		filters.add(filter);
	}

	public void addUploader(UploaderNode d)
	{
		// Keyed by the node's id; a second node with the same id replaces the first.
		uploaders.put(d.getId(), d);
	}

	public static OmsContext getContext()
	{
		return instance;
	}

	private OmsContext()
	{
		// Field initializers, including roles and leftMenus, run before this body, so this line
		// replaces the initializer's menu root and roles already exists. The verip_system group is
		// added before loadConfig, so a file group with that id merges into it, and addURL can
		// fall back to it.
		this.leftMenus = new LabelNode("root", "oms.left.menu.root", "", 0);
		roles.put("root", new RoleNode("root", null, "core",
				"oms.root.role.display", "oms.root.role.description"));
		URLGroupNode gn = new URLGroupNode();
		gn.setId("verip_system");
		gn.setName("page.verip_system.group.name");
		urlgroups.add(gn);
		loadConfig();
	}

	public URLGroupNode findGroup(String id)
	{
		for (Iterator<URLGroupNode> ug = urlgroups.iterator(); ug.hasNext();)
		{
			URLGroupNode n = ug.next();
			if (n.getId().equals(id))
			{
				return n;
			}
		}
		return null;
	}

	private List<IActionFilter> filters = new ArrayList<IActionFilter>();

	private List<IDestroyable> destroy = new ArrayList<IDestroyable>();

	public void addGroup(URLGroupNode gn)
	{
		// A duplicate id is ignored and the earlier group kept, unlike loadConfig, which merges
		// the URLs of a repeated group.
		if (findGroup(gn.getId()) == null)
		{
			urlgroups.add(gn);
		}
	}

	public void addURL(URLNode url)
	{
		URLGroupNode g = findGroup(url.getGid());
		if (g == null)
		{
			// A URL whose group id matches no group goes to the verip_system group seeded by the
			// constructor.
			g = findGroup("verip_system");
		}
		if (g != null)
		{
			g.getUrls().add(url);
		}
	}

	public List<URLGroupNode> getUrlgroups()
	{
		return urlgroups;
	}

	public ArrayList<UploaderNode> getUploaderList()
	{
		ArrayList<UploaderNode> nds = new ArrayList<UploaderNode>(
				uploaders.values());
		// Sorts a copy by UploaderNode's natural order; the map itself is unordered.
		Collections.sort(nds);
		return nds;
	}

	public void loadConfig()
	{
		try
		{
			// Any failure to read or parse the file is swallowed, so the URL groups stay as they
			// were.
			String fn = Sys.get("app.path")
					+ "/WEB-INF/verip/appconfigs/globalurls.xml";
			Node n = zt.verip.commons.util.XML.transformXmlToDom(fn)
					.getDocumentElement();
			// The anonymous XMLNode is not kept; its parse override does the work, turning each
			// group element into a URLGroupNode.
			new XMLNode(n)
			{
				private static final long serialVersionUID = 6475267624976671054L;

				protected void parse()
				{
					if (node == null)
					{
						return;
					}
					Node[] ns = selectNodes("group");
					if (ns != null)
					{

						for (Node nx : ns)
						{
							// Each group is parsed in its own try, so one bad group element skips
							// only itself.
							try
							{
								URLGroupNode gn = new URLGroupNode(nx);
								URLGroupNode old = null;
								// A group id already present merges the new URLs into the existing
								// group instead of adding a second one.
								if ((old = OmsContext.this.findGroup(gn.getId())) == null)
								{
									OmsContext.this.urlgroups.add(gn);
								}
								else
								{
									old.addAll(gn.getUrls());
								}
							}
							catch (Exception ex)
							{
							}
						}
					}
				}
			};
		}
		catch (Exception ex)
		{
		}
	}

	public Date getDate()
	{
		return new Date();
	}

	public long getTime()
	{
		return System.currentTimeMillis();
	}

	/*
	 * 用于存储用户对象的角色
	 */
	public HashMap<String, RoleNode> roles = new HashMap<String, RoleNode>();

	/*
	 * 获取角色列表
	 */
	public Collection<RoleNode> getRoles()
	{
		DataList<RoleNode> rn = null;
		synchronized (roles)
		{
			rn = new DataList<RoleNode>();
			// The copy is taken under the lock, so callers can iterate it while roles change.
			rn.addAll(roles.values());
		}
		return rn;
	}

	/*
	 * 获取根角色
	 */
	public RoleNode getRootRoleNode()
	{
		RoleNode node = null;
		synchronized (roles)
		{
			node = roles.get("root");
		}
		return node;
	}

	/*
	 * 按模块列出角色列表
	 */
	public Collection<RoleNode> listRolesByModule(String module)
	{
		List<RoleNode> sub = null;
		synchronized (roles)
		{
			sub = new ArrayList<RoleNode>();
			Iterator<RoleNode> rs = roles.values().iterator();
			while (rs.hasNext())
			{
				RoleNode r = rs.next();
				if (module.equals(r.getModule()))
				{
					sub.add(r);
				}
			}
			// Matches compare the module string exactly and are sorted by RoleNode's natural
			// order.
			Collections.sort(sub);
		}
		return sub;
	}

	/*
	 * 按逗号分隔的模块列出角色列表
	 */
	public Collection<RoleNode> listRolesByModules(String modules)
	{
		List<RoleNode> sub = null;
		synchronized (roles)
		{
			sub = new ArrayList<RoleNode>();
			// Names are split on commas without trimming, so "a, b" looks up " b", and a name
			// listed twice adds its roles twice. The nested call takes the same lock again, which
			// Java's reentrant monitors allow.
			String[] ms = modules.split(",");
			for (String m : ms)
			{
				sub.addAll(listRolesByModule(m));
			}
			Collections.sort(sub);
		}
		return sub;
	}

	/*
	 * 拿出某个角色下的所有角色列表
	 */
	public Collection<RoleNode> listRolesByParent(String parent)
	{
		List<RoleNode> sub = null;
		synchronized (roles)
		{
			sub = new ArrayList<RoleNode>();
			Iterator<RoleNode> rs = roles.values().iterator();
			while (rs.hasNext())
			{
				RoleNode r = rs.next();
				// Only direct children match; deeper descendants are not included.
				if (parent.equals(r.getParent()))
				{
					sub.add(r);
				}
			}
			Collections.sort(sub);
		}
		return sub;
	}

	/*
	 * 添加角色
	 */
	public void addRoleNode(RoleNode r)
	{
		synchronized (roles)
		{
			// A role with the same name, root included, is replaced.
			if (roles.containsKey(r.getName()))
			{
				roles.remove(r.getName());
			}
			roles.put(r.getName(), r);
		}
	}

	/*
	 * 移除角色
	 */
	public void removeRoleNode(String rname)
	{
		synchronized (roles)
		{
			RoleNode r = roles.get(rname);
			if (r == null)
			{
				return;
			}
			// Roles of type 0 are left in place.
			if (r.getType() == 0)
			{
				return;
			}
			roles.remove(r.getName());
			// Children are looked up after their parent is gone and moved to root, both in memory
			// and in the matching OMSConfig role, then the config is saved. Only direct children
			// move, and a failed save is swallowed, so the file can lag behind memory.
			Collection<RoleNode> rs = listRolesByParent(r.getName());
			Iterator<RoleNode> rns = rs.iterator();
			while (rns.hasNext())
			{
				RoleNode rn = rns.next();
				rn.setParent("root");
				OMSXMLRole or = OMSConfig.getInstance().getRole(rn.getName());
				if (or != null)
				{
					or.setParent("root");
				}
			}
			try
			{
				OMSConfig.getInstance().saveConfigs(
						Sys.get("app.path")
								+ "/WEB-INF/configs/oms-core-configs.xml");
			}
			catch (Exception e)
			{
			}
		}
	}

	/*
	 * 查找角色，不存在则返回null
	 */
	public RoleNode findRole(String role)
	{
		synchronized (roles)
		{
			if (roles.containsKey(role))
			{
				return roles.get(role);
			}
		}
		return null;
	}

	/*
	 * 
	 * 应用模块描述对象
	 */
	public HashMap<String, AbstractModuleConfig> modules = new HashMap<String, AbstractModuleConfig>();

	/*
	 * 添加模块，并执行注册方法及参数
	 */
	public void addModule(AbstractModuleConfig m)
	{
		// The module is stored before regGlobal runs and an exception from regGlobal is swallowed,
		// so a module stays registered even when its registration fails. A repeated id replaces
		// the earlier module.
		modules.put(m.getId(), m);
		try
		{
			m.regGlobal(this);
		}
		catch (Exception e)
		{
		}
	}

	/*
	 * 获取已添加的模块集合对象
	 */
	public HashMap<String, AbstractModuleConfig> getModules()
	{
		return modules;
	}

	/*
	 * 取得制定模块对象
	 */
	public AbstractModuleConfig getModule(String name)
	{
		if (modules.containsKey(name))
		{
			return modules.get(name);
		}
		return null;
	}

	/*
	 * 取得模块列表
	 */
	public DataList getModuleList()
	{
		DataList list = new DataList();
		list.addAll(modules.values());
		// Copies the modules into a raw DataList sorted by their natural order.
		Collections.sort(list);
		return list;
	}

	/*
	 * 系统菜单对象
	 */
	public LabelNode leftMenus = new LabelNode("root", "core.sys.name", "", 0);

	/*
	 * 设置首页设置器
	 */
	private IPublicSetter firstSetter;

	/*
	 * 顶部设置器
	 */
	private IPublicSetter topSetter;

	/*
	 * 左边设置器
	 */
	private IPublicSetter leftSetter;

	/*
	 * 获取左边菜单
	 */
	public LabelNode getLeftMenus()
	{
		return leftMenus;
	}

	/*
	 * 获取顶部设置器
	 */
	public IPublicSetter getTopSetter()
	{
		return topSetter;
	}

	/*
	 * 设置顶部设置器
	 */
	public void setTopSetter(IPublicSetter topSetter)
	{
		this.topSetter = topSetter;
	}

	/*
	 * 获取左边设置器
	 */
	public IPublicSetter getLeftSetter()
	{
		return leftSetter;
	}

	/*
	 * 设置左边设置器
	 */
	public void setLeftSetter(IPublicSetter leftSetter)
	{
		this.leftSetter = leftSetter;
	}

	/*
	 * 获取首页设置器
	 */
	public IPublicSetter getFirstSetter()
	{
		return firstSetter;
	}

	/*
	 * 设置首页设置器
	 */
	public void setFirstSetter(IPublicSetter firstSetter)
	{
		this.firstSetter = firstSetter;
	}

	/*
	 * 注入检查权限安全控制器实例
	 */
	private IAccessControl accessControl = null;

	public IPublicSetter getAppFirstSetter()
	{
		return appFirstSetter;
	}

	public void setAppFirstSetter(IPublicSetter appFirstSetter)
	{
		this.appFirstSetter = appFirstSetter;
	}

	public IPublicSetter getAppTopSetter()
	{
		return appTopSetter;
	}

	public void setAppTopSetter(IPublicSetter appTopSetter)
	{
		this.appTopSetter = appTopSetter;
	}

	public IPublicSetter getAppLeftSetter()
	{
		return appLeftSetter;
	}

	public void setAppLeftSetter(IPublicSetter appLeftSetter)
	{
		this.appLeftSetter = appLeftSetter;
	}

	/**
	 * 第三方首页设置器
	 */
	private IPublicSetter appFirstSetter;

	/**
	 * 第三方顶部设置器
	 */
	private IPublicSetter appTopSetter;

	/**
	 * 第三方左边设置器
	 */
	private IPublicSetter appLeftSetter;

	/*
	 * 获取当前的安全控制器实例
	 */
	public IAccessControl getAccessControl()
	{
		return accessControl;
	}

	/* setter */
	public void setAccessControl(IAccessControl accessControl)
	{
		this.accessControl = accessControl;
	}

	public Object getImplInstance()
	{
		return implInstance;
	}

	/* setter */
	public void setImplInstance(Object implInstance)
	{
		this.implInstance = implInstance;
	}

	private Object implInstance;

	public ServletConfig getServletConfig()
	{
		return servletConfig;
	}

	public void setServletConfig(ServletConfig servletConfig)
	{
		this.servletConfig = servletConfig;
	}

	private ServletConfig servletConfig;

	public Object get(String key)
	{
		return datas.get(key);
	}

	public void add(String key, Object o)
	{
		datas.put(key, o);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void add(Map<String, ?> dts)
	{
		// The cast only widens the type; existing keys are overwritten by the incoming map.
		datas.putAll((Map<? extends String, ? extends Object>) dts);
	}

	@Override
	public void clear()
	{
		datas.clear();
	}

	@Override
	public <T> T get(String key, Class<T> c)
	{
		Object o = get(key);
		if (o != null)
		{
			// Throws ClassCastException when the stored value is not a T.
			return c.cast(o);
		}
		return null;
	}

	@Override
	public Set<String> keyset()
	{
		// Both keyset and values return live views of the map, so removals through them change
		// this context.
		return datas.keySet();
	}

	@Override
	public Collection<Object> values()
	{
		return datas.values();
	}

	public HashMap<String, UploaderNode> getUploaders()
	{
		return uploaders;
	}

	public Collection<INotice> getNotices()
	{
		return notices;
	}

	public NeedParseClassList getNeedparselist()
	{
		return needparselist;
	}

	public void setNeedparselist(NeedParseClassList needparselist)
	{
		this.needparselist = needparselist;
	}

	private NeedParseClassList needparselist;

	@Override
	public InstallContext getInstallContext()
	{
		// Delegates to InstallContext's own singleton rather than a field of this object.
		return InstallContext.getContext();
	}

}

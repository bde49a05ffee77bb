/*
 * Holds the configuration of one handler method and the data needed to run and render it. A
 * fromConfig factory copies values from an OMSView or DAOView annotation and the reflected Method
 * into a fresh View: names, flags, forward views, data descriptions and the encoding settings. At
 * output time createXMLJSONDeCtx picks the DataEncodeContext that XML/JSON rendering uses. The
 * AccessSupport methods expose role, login and IP rules held in package-private fields.
 * setLastExecuteTime gathers running timing statistics for the view.
 */
package zt.verip.web.core.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zt.verip.commons.core.DataEncodeContext;
import zt.verip.commons.core.DataList;
import zt.verip.web.core.annotation.DAOView;
import zt.verip.web.core.annotation.DAOViewEmptyEnum;
import zt.verip.web.core.annotation.DataEncodeConfig;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.OMSView;

/**
 * Views compare by the name of their implementing class, so sorting a list of them groups views of
 * the same class together.
 */
public class View implements AccessSupport,Comparable<View>
{
	/**
	 * db xmldata 配置
	 */
	public static final String DTYPE_XMLDATA = "xmldata"; 
	/**
	 * java bean to xml
	 */
	public static final String DTYPE_XML = "xml"; 
	/**
	 * java bean to json
	 */
	public static final String DTYPE_JSON = "json"; 
	
	/**
	 * Never left empty by the OMSView factories: when the annotation name is null or empty, the
	 * method name is used instead.
	 */
	private String name;

	private String method;

	private java.lang.reflect.Method exeMethod;

	private String action;

	private java.lang.String showName;

	private String desc;

	private java.lang.String[] forwardviews;

	/**
	 * Stays null for views built by the two-argument OMSView factory; only the other factories set
	 * it.
	 */
	private Class<?> impl = null;

	/**
	 * Filled from the annotation's datas() list, one DataDesc per entry, in annotation order.
	 */
	private List<DataDesc> datas = new ArrayList<DataDesc>();

	private String userkey;

	/**
	 * view输出目标格式，如果在类型不匹配的逻辑下（同样的action有可能多个逻辑），可以配置此状态<br>
	 * 值：xmldata, xml, json,可以作为控制程序逻辑的判定
	 */
	private String dtype = "";

	private String charset = "utf-8";

	/**
	 * The default of 5 holds only for views built by the DAO factories; the OMSView factories
	 * overwrite it from the annotation.
	 */
	private int maxlevel = 5;

	/**
	 * UnkownDataEncodeContext.class is the sentinel for "no context class configured";
	 * createXMLJSONDeCtx tests for it by identity before instantiating.
	 */
	private Class<? extends DataEncodeContext> dectx = DataEncodeContext.UnkownDataEncodeContext.class;

	/**
	 * 新建一个DataEncodeContext就可以了
	 */
	private DataEncodeContext configedDataEncodeCtx = null;
	
	private DataEncodeConfig encconfig = null;

	/**
	 * 是否使用配置中DECtx
	 */
	private boolean usingdec = false;

	private boolean single = false;

	/**
	 * 是否自动化生成DAO方法，默认为false
	 */
	private boolean daoauto = false;

	private DAOView daoview = null;

	private boolean enumview = false;
	
	/**
	 * Both CSRF flags default to true and are copied only by the OMSView factories, so DAO-built
	 * views keep true.
	 */
	private boolean csrf = true;
	
	private boolean csrftoken = true;
	
	/**
	 * 是否记录日志，默认不用记录
	 */
	public boolean log = false;
	
	/**
	 * 日志类型，如果为true，记录的是系统日志
	 */
	public boolean logsys = false;

	/**
	 * 更新数据库字段
	 */
	private String[] daoupdatefields = null;

	public String getShowName()
	{
		return showName;
	}

	public void setShowName(java.lang.String showName)
	{
		this.showName = showName;
	}

	private boolean xml = false;

	public boolean isXml()
	{
		return xml;
	}

	public void setXml(boolean xml)
	{
		this.xml = xml;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getMethod()
	{
		return method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public java.lang.reflect.Method getExeMethod()
	{
		return exeMethod;
	}

	public void setExeMethod(java.lang.reflect.Method exeMethod)
	{
		this.exeMethod = exeMethod;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Forward views declared directly on this view, keyed by ForwardView name.
	 */
	private HashMap<String, ForwardView> views = new HashMap<String, ForwardView>();

	/**
	 * Returns null when no forward view of that name was registered on this view.
	 */
	public ForwardView getView(String key)
	{
		if (views.containsKey(key))
		{
			return views.get(key);
		}
		return null;
	}

	/**
	 * A second view with the same name replaces the first, so the last registration wins.
	 */
	public void addView(ForwardView v)
	{
		views.put(v.getName(), v);
	}

	/**
	 * Builds a new DataList on each call and sets its total record count to the number of views,
	 * e.g. 3 registered forwards give a total of 3.
	 */
	public DataList getViews()
	{
		DataList list = new DataList();
		list.addAll(views.values());
		list.setTotalRecord(list.size());
		return list;
	}

	/**
	 * Fills a View from an OMSView annotation without an implementing class. The order of steps
	 * does not matter except the name fallback, which must follow setName(o.name()) to take
	 * effect.
	 */
	public static View fromConfig(OMSView o, java.lang.reflect.Method m)
	{
		View v = new View();
		v.setMethod(m.getName());
		v.setExeMethod(m);
		v.setName(o.name());
		v.setDesc(o.desc());
		v.csrf = o.csrf();
		v.csrftoken = o.csrftoken();
		v.log = o.log();
		v.logsys = o.logsys();
		// For example, an annotation with name "" on method save gives the view the name "save".
		if (o.name() == null || "".equals(o.name()))
		{
			v.setName(m.getName());
		}
		v.setXml(o.xml());
		v.setAction(o.action());
		v.showName = o.showName();
		v.forwardviews = o.views();
		v.userkey = o.userkey();
		v.charset = o.charset();
		v.maxlevel = o.maxlevel();
		v.dtype = o.dtype();
		v.dectx = o.dectx();

		// Each Forward is turned into a ForwardView and stored by its name through addView.
		Forward[] fs = o.forwards();
		for (Forward f : fs)
		{
			v.addView(ForwardView.fromConfig(f));
		}
		// The datas() block is skipped when it is null or holds no entries, leaving the list
		// empty.
		if (o.datas() != null && o.datas().values().length > 0)
		{
			for (zt.verip.web.core.annotation.Data d : o.datas().values())
			{
				v.datas.add(new DataDesc(d));
			}
		}

		// Stores the annotation's encoding config and builds the configured context from it.
		v.makeDECtx(o.deconfig());

		return v;
	}

	/**
	 * Same as the factory above, but also records the implementing class, which compareTo and the
	 * DAO code read.
	 */
	public static View fromConfig(OMSView o, Class<?> impl, java.lang.reflect.Method m)
	{
		View v = new View();
		v.setMethod(m.getName());
		v.setExeMethod(m);
		v.setName(o.name());
		v.setDesc(o.desc());
		v.impl = impl;
		v.csrf = o.csrf();
		v.csrftoken = o.csrftoken();
		v.log = o.log();
		v.logsys = o.logsys();
		if (o.name() == null || "".equals(o.name()))
		{
			v.setName(m.getName());
		}
		v.setXml(o.xml());
		v.setAction(o.action());
		v.showName = o.showName();
		v.forwardviews = o.views();
		v.userkey = o.userkey();
		v.charset = o.charset();
		v.maxlevel = o.maxlevel();
		v.dtype = o.dtype();
		v.dectx = o.dectx();

		Forward[] fs = o.forwards();
		for (Forward f : fs)
		{
			v.addView(ForwardView.fromConfig(f));
		}
		if (o.datas() != null && o.datas().values().length > 0)
		{
			for (zt.verip.web.core.annotation.Data d : o.datas().values())
			{
				v.datas.add(new DataDesc(d));
			}
		}

		v.makeDECtx(o.deconfig());

		return v;
	}

	/**
	 * Copies every DataEncodeConfig setting into a new context kept as configedDataEncodeCtx. If a
	 * step throws, the steps after it are skipped and the context keeps what was set so far.
	 */
	void makeDECtx(DataEncodeConfig config)
	{
		configedDataEncodeCtx = new DataEncodeContext();
		DataEncodeContext ctx = null;
		this.encconfig = config;
		try
		{
			// usingdec is read first, so it is set even when a later copy step throws.
			usingdec = config.using();

			ctx = configedDataEncodeCtx;
			ctx.fieldbyget = config.fieldbyget();
			ctx.noerror = config.noerror();
			ctx.hastype = config.hastype();
			ctx.printkeytree = config.printkeytree();
			ctx.printliststat = config.printliststat();
			ctx.datalistsufix = config.datalistsufix();
			ctx.printclassname = config.printclassname();
			ctx.printcomment = config.printcomment();
			ctx.hasveripnode = config.hasveripnode();
			ctx.appendroottag = config.appendroottag();
			ctx.roottag = config.roottag();
			for (int i = 0; i < config.excludes().length; i++)
			{
				ctx.addExclude(config.excludes()[i]);
			}
			// Flat arrays are read as key/value pairs. A 5-element array yields pairs (0,1) and
			// (2,3), and the unpaired last element is ignored.
			for (int i = 0; i < config.dateformats().length - 1; i += 2)
			{
				ctx.addDate(config.dateformats()[i], config.dateformats()[i + 1]);
			}
			for (int i = 0; i < config.nametoprops().length - 1; i += 2)
			{
				ctx.addName(config.nametoprops()[i], config.nametoprops()[i + 1]);
			}
			for (int i = 0; i < config.comments().length - 1; i += 2)
			{
				ctx.addComment(config.comments()[i], config.comments()[i + 1]);
			}
			for (int i = 0; i < config.numberformats().length - 1; i += 2)
			{
				ctx.addFormat(config.numberformats()[i], config.numberformats()[i + 1]);
			}
			// Value formatters are added only when the name and class arrays have equal length.
			// Each class is instantiated once through its no-argument constructor.
			if (config.valueformats().length == config.valueformatc().length)
			{
				for (int i = 0; i < config.valueformats().length; i++)
				{
					ctx.addFormat(config.valueformats()[i], config.valueformatc()[i].newInstance());
				}
			}

		}
		catch (Throwable tx)
		{
		}
	}

	/**
	 * Rebuilds a fresh context from the stored encconfig on every call, so each caller gets its
	 * own instance. When encconfig is null, as for DAO-built views, the first read throws, the
	 * exception is caught, and a context with default settings is returned.
	 */
	public DataEncodeContext makeNewDECtx()
	{
		DataEncodeConfig config = encconfig;
		DataEncodeContext result = new DataEncodeContext();
		DataEncodeContext ctx;
		try
		{

			ctx = result;
			ctx.fieldbyget = config.fieldbyget();
			ctx.noerror = config.noerror();
			ctx.hastype = config.hastype();
			ctx.printkeytree = config.printkeytree();
			ctx.printliststat = config.printliststat();
			ctx.datalistsufix = config.datalistsufix();
			ctx.printclassname = config.printclassname();
			ctx.printcomment = config.printcomment();
			ctx.hasveripnode = config.hasveripnode();
			ctx.appendroottag = config.appendroottag();
			ctx.roottag = config.roottag();
			for (int i = 0; i < config.excludes().length; i++)
			{
				ctx.addExclude(config.excludes()[i]);
			}
			for (int i = 0; i < config.dateformats().length - 1; i += 2)
			{
				ctx.addDate(config.dateformats()[i], config.dateformats()[i + 1]);
			}
			for (int i = 0; i < config.nametoprops().length - 1; i += 2)
			{
				ctx.addName(config.nametoprops()[i], config.nametoprops()[i + 1]);
			}
			for (int i = 0; i < config.comments().length - 1; i += 2)
			{
				ctx.addComment(config.comments()[i], config.comments()[i + 1]);
			}
			for (int i = 0; i < config.numberformats().length - 1; i += 2)
			{
				ctx.addFormat(config.numberformats()[i], config.numberformats()[i + 1]);
			}
			if (config.valueformats().length == config.valueformatc().length)
			{
				for (int i = 0; i < config.valueformats().length; i++)
				{
					ctx.addFormat(config.valueformats()[i], config.valueformatc()[i].newInstance());
				}
			}

		}
		catch (Throwable tx)
		{
		}
		return result;
	}
	
	/**
	 * Chooses the context in priority order. First, a fresh copy of the annotation config when
	 * usingdec is set. Second, a new instance of the configured dectx class. Otherwise, a default
	 * DataEncodeContext. The result is never null.
	 */
	public DataEncodeContext createXMLJSONDeCtx()
	{
		DataEncodeContext dectx = null;
		try
		{
			View view =this;
			if (view.isUsingdec() && view.getConfigedDataEncodeCtx() != null)
			{
				dectx = view.makeNewDECtx();
			}
			else if (view.getDectx() != DataEncodeContext.UnkownDataEncodeContext.class)
			{
				// Reflective instantiation; a failure here is caught and leads to the default
				// context below.
				dectx = (DataEncodeContext) view.getDectx().newInstance();
			}
		}
		catch (Throwable tx)
		{
		}
		// Reached for DAO-built views as well: usingdec is false and dectx is still the sentinel,
		// so a plain default context is returned.
		if (dectx == null)
		{
			dectx = new DataEncodeContext();
		}
		return dectx;
	}

	public static View fromConfig(String vname, DAOView daoView, Class<?> impl, java.lang.reflect.Method m)
	{
		View v = new View();
		v.setMethod(m.getName());
		v.setExeMethod(m);
		v.setName(vname);
		v.setDesc(vname);
		v.daoauto = true;
		v.daoview = daoView;
		v.impl = impl;
		return v;
	}

	/**
	 * Same as above, but also marks the view as an enum view so that getEnumView can resolve a
	 * constant.
	 */
	public static View fromConfig(String vname, DAOView daoView, Class<?> impl, java.lang.reflect.Method m, boolean isenumview)
	{
		View v = new View();
		v.setMethod(m.getName());
		v.setExeMethod(m);
		v.setName(vname);
		v.setDesc(vname);
		v.daoauto = true;
		v.daoview = daoView;
		v.impl = impl;
		v.enumview = isenumview;
		return v;
	}

	/**
	 * Resolves the enum constant whose name equals this view's name from the DAOView's enum class,
	 * calling its static valueOf reflectively.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getEnumView()
	{
		// 通过反射按view名称取得对应的枚举常量
		try
		{
			// Returns null unless this is an enum view whose DAOView class is a real enum other
			// than the DAOViewEmptyEnum placeholder.
			if (!enumview || !daoview.enumclz().isEnum() || daoview.enumclz() == DAOViewEmptyEnum.class)
			{
				return null;
			}
			// For example, a view named "ACTIVE" returns that constant of enumclz. An unknown name
			// makes valueOf throw, and the catch below turns this into null.
			return (T) daoview.enumclz().getMethod("valueOf", (Class<?>) String.class).invoke(daoview.enumclz(), name);
		}
		catch (Throwable tx)
		{
			return null;
		}
	}

	/**
	 * The access rule getters return the package-private fields below as they are; this class has
	 * no setters for them.
	 */
	@Override
	public String getAllowRoles()
	{
		return this.allowRoles;
	}

	@Override
	public String getForbidRoles()
	{
		return this.forbidRoles;
	}

	@Override
	public boolean needLogin()
	{
		return this.isNeedLogin;
	}

	// 统计信息
	private long lastExecuteTime = 0;

	private long sumExecuteTime = 0;

	private long totalExecuteCount = 0;

	private double avgExecuteTime = 0;

	/**
	 * maxExecuteTime starts at -1 and minExecuteTime at Long.MAX_VALUE, so the first recorded time
	 * becomes both the maximum and the minimum.
	 */
	private long maxExecuteTime = -1;

	private long minExecuteTime = Long.MAX_VALUE;

	/**
	 * Role lists and redirect pages read through AccessSupport; they stay null until assigned from
	 * within the package.
	 */
	String allowRoles;

	String forbidRoles;

	String loginPage;

	String noRolePage;

	public long getMinExecuteTime()
	{
		return minExecuteTime;
	}

	public long getMaxExecuteTime()
	{
		return maxExecuteTime;
	}

	public double getAvgExecuteTime()
	{
		return avgExecuteTime;
	}

	public long getTotalExecuteCount()
	{
		return totalExecuteCount;
	}

	public long getSumExecuteTime()
	{
		return sumExecuteTime;
	}

	public long getLastExecuteTime()
	{
		return lastExecuteTime;
	}

	/**
	 * Records one execution and updates all statistics under the object lock. For example, times
	 * 10 then 30 give a count of 2, a sum of 40, an average of 20.0, a max of 30 and a min of 10.
	 */
	public synchronized void setLastExecuteTime(long lastExecuteTime)
	{
		this.lastExecuteTime = lastExecuteTime;
		totalExecuteCount = totalExecuteCount + 1;
		sumExecuteTime += lastExecuteTime;
		// The count is incremented before the division, so the divisor is at least 1.
		avgExecuteTime = (double) sumExecuteTime / totalExecuteCount;
		if (this.lastExecuteTime > maxExecuteTime)
		{
			maxExecuteTime = this.lastExecuteTime;
		}
		if (this.lastExecuteTime < minExecuteTime)
		{
			minExecuteTime = this.lastExecuteTime;
		}
	}

	@Override
	public String getLoginPage()
	{
		return this.loginPage;
	}

	@Override
	public String getNoRolePage()
	{
		return this.noRolePage;
	}

	@Override
	public boolean isXMLForward()
	{
		return this.isXMLForward;
	}

	/**
	 * Bean-style aliases that delegate to the AccessSupport methods.
	 */
	public boolean getNeedLogin()
	{
		return needLogin();
	}

	public boolean getXMLForward()
	{
		return isXMLForward();
	}

	boolean isXMLForward = false;

	boolean isNeedLogin = false;

	/**
	 * The IP lists start as empty arrays and the strings as "", so these getters return non-null
	 * values until reassigned.
	 */
	String[] ipallow = new String[0], ipforbid = new String[0];

	@Override
	public String[] getIPAllow()
	{
		return ipallow;
	}

	@Override
	public String[] getIPForbid()
	{
		return ipforbid;
	}

	String aipstring = "", fipstring = "";

	@Override
	public String getIPAllowString()
	{
		return aipstring;
	}

	@Override
	public String getIPForbidString()
	{
		return fipstring;
	}

	public java.lang.String[] getForwardviews()
	{
		return forwardviews;
	}

	public void setForwardviews(java.lang.String[] forwardviews)
	{
		this.forwardviews = forwardviews;
	}

	/**
	 * Copies the configured forward view names into a new DataList in their declared order.
	 */
	public DataList getForwardViewNames()
	{
		DataList list = new DataList();
		for (String s : forwardviews)
		{
			list.add(s);
		}
		return list;
	}

	/**
	 * Resolves each forward view name to a ForwardView. The list is empty when ActionFactory knows
	 * no action for this view's action key, and names that resolve nowhere are left out.
	 */
	public DataList getForwardViewList()
	{
		DataList list = new DataList();
		ActionFactory factory = ActionFactory.getInstance();
		Action act = factory.getAction(action);
		if (act != null)
		{
			for (String s : forwardviews)
			{
				ForwardView forwardView = null;

				// Lookup order: views declared on this view, then the owning action's forward
				// views, then the factory-wide views.
				forwardView = getView(s);
				if (forwardView == null)
				{
					forwardView = act.getForwardView(s);
				}
				if (forwardView == null)
				{
					forwardView = factory.getView(s);
				}
				if (forwardView != null)
				{
					list.add(forwardView);
				}
			}
		}
		return list;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public Class<?> getImpl()
	{
		return impl;
	}

	public boolean isSingle()
	{
		return single;
	}

	public void setSingle(boolean single)
	{
		this.single = single;
	}

	public List<DataDesc> getDatas()
	{
		return datas;
	}

	public String getUserkey()
	{
		return userkey;
	}

	public String getDtype()
	{
		return dtype;
	}

	public String getCharset()
	{
		return charset;
	}

	public int getMaxlevel()
	{
		return maxlevel;
	}

	public Class<? extends DataEncodeContext> getDectx()
	{
		return dectx;
	}

	/**
	 * dtype is "" unless an OMSView annotation sets it, so all three predicates are false for
	 * DAO-built views.
	 */
	public boolean isDTypeXML()
	{
		return DTYPE_XML.equals(dtype);
	}

	public boolean isDTypeJSON()
	{
		return DTYPE_JSON.equals(dtype);
	}

	public boolean isDTypeXMLData()
	{
		return DTYPE_XMLDATA.equals(dtype);
	}

	/**
	 * Non-null only after makeDECtx has run, which happens in the OMSView factories and not in the
	 * DAO ones.
	 */
	public DataEncodeContext getConfigedDataEncodeCtx()
	{
		return configedDataEncodeCtx;
	}

	public boolean isUsingdec()
	{
		return usingdec;
	}

	public boolean getUsingdec()
	{
		return usingdec;
	}

	public DAOView getDaoview()
	{
		return daoview;
	}

	public void setDaoview(DAOView daoview)
	{
		this.daoview = daoview;
	}

	public String[] getDaoupdatefields()
	{
		return daoupdatefields;
	}

	public void setDaoupdatefields(String[] daoupdatefields)
	{
		this.daoupdatefields = daoupdatefields;
	}

	public boolean isDaoauto()
	{
		return daoauto;
	}

	public void setDaoauto(boolean daoauto)
	{
		this.daoauto = daoauto;
	}

	public boolean isEnumview()
	{
		return enumview;
	}

	public boolean getEnumview()
	{
		return enumview;
	}

	public DataEncodeConfig getEncconfig()
	{
		return encconfig;
	}

	public boolean isCsrf()
	{
		return csrf;
	}

	public boolean getCsrf()
	{
		return csrf;
	}

	public void setCsrf(boolean csrf)
	{
		this.csrf = csrf;
	}

	public boolean isCsrftoken()
	{
		return csrftoken;
	}

	public boolean getCsrftoken()
	{
		return csrftoken;
	}

	public void setCsrftoken(boolean csrftoken)
	{
		this.csrftoken = csrftoken;
	}

	/**
	 * Orders views by the fully qualified name of their implementing class. Returns 0, treating
	 * the two as equal, when that comparison throws, for example when either impl is null.
	 */
	@Override
	public int compareTo(View o)
	{
		try
		{
			return this.impl.getName().compareTo(o.impl.getName());
		}
		catch (Throwable tx)
		{
		}
		return 0;
	}

	/**
	 * Logging flags are copied from the OMSView annotation and default to false for DAO-built
	 * views.
	 */
	public boolean isLog()
	{
		return log;
	}

	public void setLog(boolean log)
	{
		this.log = log;
	}

	public boolean isLogsys()
	{
		return logsys;
	}

	public void setLogsys(boolean logsys)
	{
		this.logsys = logsys;
	}
	
	
}

/*
 * Holds the runtime setup of one controller class: its name and module, its views and forwards,
 * the handler objects that serve those views, its access settings and its execution timing. The
 * static fromConfig methods build it from an OMSAction or Controller annotation. They create the
 * shared handler when single is true, register the declared forwards, and then generate views and
 * forwards from any DAOView entries. At request time getActionInstance(View) picks the object to
 * invoke. The package-private access fields are filled afterwards by FeedAllAccessControls, and
 * setLastExecuteTime adds each run to the timing figures.
 */
package zt.verip.web.core.config;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.core.DataList;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.Controller;
import zt.verip.web.core.annotation.DAOUpdate;
import zt.verip.web.core.annotation.DAOView;
import zt.verip.web.core.annotation.DAOViewEmptyEnum;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.db.DAOAction;

public class Action implements AccessSupport
{
	// --------------------------属性名以及相关方法
	private String name;

	private String module;

	private String showName;

	private String desc;

	private int type = 0;

	/**
	 * When true, one handler is created at build time and reused for every call; when false, each
	 * lookup builds a new instance of clzAction.
	 */
	private boolean single = true;

	public boolean isSingle()
	{
		return single;
	}

	public boolean getSingle()
	{
		return single;
	}

	public void setSingle(boolean single)
	{
		this.single = single;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getShowName()
	{
		return showName;
	}

	public void setShowName(String showName)
	{
		this.showName = showName;
	}

	private String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getModule()
	{
		return module;
	}

	public void setModule(String module)
	{
		this.module = module;
	}

	/**
	 * Looked up through the current OmsContext on every call rather than cached.
	 */
	public AbstractModuleConfig getModuleConfig()
	{
		return OmsContext.getContext().getModule(module);
	}

	// -----------------------------views以及相关方法
	HashMap<String, View> views = new HashMap<String, View>();

	/**
	 * Shared instances of view-specific implementation classes, at most one per class, filled by
	 * addInstance and read for views marked single.
	 */
	HashMap<Class<?>, Object> implclzs = new HashMap<Class<?>, Object>();

	private Class<?> clzAction;

	/**
	 * Shared handler, set by fromConfig only in single mode; if construction fails there it stays
	 * null and single-mode lookups return null.
	 */
	private Object actionInstance = null;

	/**
	 * 根据配置的处理类的生命周期来返回处理实例，如果单例模式就会返回所返回这个配置所属action注解的clzAction
	 * 如果非单例就会返回一个新的。
	 * 
	 * @return
	 */
	public Object getActionInstance()
	{
		// Non-single mode builds a new object with the no-argument constructor on each call, and
		// any failure is rethrown unchecked.
		if (!this.single)
		{
			try
			{
				return clzAction.newInstance();
			}catch(Exception e) {
				throw new RuntimeException(e);
			}
		}else
		{
			return actionInstance;
		}
	}

	/**
	 * Chooses in this order: DAO auto views get DAOAction's instance; a view whose impl is set and
	 * differs from clzAction gets the shared instance from implclzs if the view is single, else a
	 * new one; anything else falls back to the action's own lifecycle. Example: a single view with
	 * impl Foo.class returns implclzs.get(Foo.class), which is null if addInstance never stored
	 * Foo.
	 */
	public Object getActionInstance(View v)
	{
		if(v.isDaoauto()){
			return DAOAction.getInstance();
		}

		Class<?> ip = v.getImpl();
		// An impl equal to clzAction falls through to the action's own single flag, so the view's
		// single flag is not consulted for it.
		if (ip != null && ip != this.clzAction)
		{
			try
			{
				if (v.isSingle())
				{
					return implclzs.get(v.getImpl());
				} else
				{
					return v.getImpl().newInstance();
				}
			}catch(Throwable ex) {
				throw new RuntimeException(ex);
			}
		} else
		{
			if (!this.single)
			{
				try
				{
					return clzAction.newInstance();
				} catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			} else
			{
				return actionInstance;
			}
		}
	}

	/**
	 * Same selection as getActionInstance(View) but without the DAO auto-view branch, so an auto
	 * view resolves through its impl or the action's class.
	 */
	public Object getActionInstanceByUser(View v)
	{
		Class<?> ip = v.getImpl();
		if (ip != null && ip != this.clzAction)
		{
			try
			{
				if (v.isSingle())
				{
					return implclzs.get(v.getImpl());
				} else
				{
					return v.getImpl().newInstance();
				}
			} catch (Throwable ex)
			{
				throw new RuntimeException(ex);
			}
		} else
		{
			if (!this.single)
			{
				try
				{
					return clzAction.newInstance();
				} catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			} else
			{
				return actionInstance;
			}
		}
	}

	/**
	 * Repeated calls for one class keep the first instance; a class that cannot be instantiated is
	 * not stored, and its error is printed only in debug mode.
	 */
	public void addInstance(Class<?> c)
	{
		try
		{
			if (!implclzs.containsKey(c))
			{
				Object o = c.newInstance();
				implclzs.put(c, o);
			}
		} catch (Throwable ex)
		{
			if (GlobalContext.getInstance().isDebug())
			{
				ex.printStackTrace();
			}
		}
	}

	public void setActionInstance(Object actionInstance)
	{
		this.actionInstance = actionInstance;
	}

	public Class<?> getClzAction()
	{
		return clzAction;
	}

	public void setClzAction(Class<?> clzAction)
	{
		this.clzAction = clzAction;
	}

	// ------------------------------
	public void addView(View v)
	{
		views.put(v.getName(), v);
	}

	public View getView(String key)
	{
		if (views.containsKey(key))
		{
			return views.get(key);
		}
		return null;
	}

	// ----------------------------------------
	public HashMap<String, View> getViews()
	{
		return views;
	}
	/**
	 * Copies the views into a new list sorted by View's natural order; the map is left as it is.
	 */
	public DataList<View> getViewList()
	{
		DataList<View> dv = new DataList<View>();
		dv.addAll(views.values());
		Collections.sort(dv);
		return dv;
	}
	
	/**
	 * Lists each class held in implclzs plus clzAction, which is added only once even when it is
	 * also in the map.
	 */
	public DataList<Class<?>> getClassList(){
		DataList<Class<?>> dv = new DataList<Class<?>>();
		dv.addAll(implclzs.keySet());
		if(getClzAction()!=null){
			if(!dv.contains(getClzAction())){
				dv.add(getClzAction());
			}
		}
		return dv;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	// ---------------------------------------------------------------------------------------------
	public Action()
	{

	}
	/**
	 * Maps forward name to ForwardView; a later forward with the same name replaces the earlier
	 * one.
	 */
	private HashMap<String, ForwardView> fviews = new HashMap<String, ForwardView>();

	public HashMap<String, ForwardView> getFviews()
	{
		return fviews;
	}

	public ForwardView getForwardView(String key)
	{

		if (fviews.containsKey(key))
		{
			return fviews.get(key);
		}
		return null;
	}

	public void addForwardView(ForwardView v)
	{
		fviews.put(v.getName(), v);
	}

	/**
	 * 根据DAOView配置自动生成view，列表、显示及自定义view同时生成对应的forward
	 */
	void createAutoViews(Class<?> c, DAOView[] daovs)
	{
		try
		{
			for (DAOView daov : daovs)
			{
				if (daov.save())
				{
					View v = View.fromConfig("save" + daov.name(), daov, c,
							DAOAction.getMethod("save"));
					v.setXml(true);
					v.setCsrftoken(false);
					this.addView(v);
				}
				if (daov.delete())
				{
					View v = View.fromConfig("delete" + daov.name(), daov, c,
							DAOAction.getMethod("delete"));
					v.setXml(true);
					v.setCsrftoken(false);
					this.addView(v);

					v = View.fromConfig("deleteselect" + daov.name(), daov, c,
							DAOAction.getMethod("deleteselect"));
					v.setXml(true);
					v.setCsrftoken(false);
					this.addView(v);
				}
				if (daov.read())
				{
					View v = View.fromConfig("read" + daov.name(), daov, c,
							DAOAction.getMethod("read"));
					v.setCsrf(false);
					v.setXml(true);
					v.setCsrftoken(false);
					this.addView(v);
				}
				if (daov.list())
				{
					View v = View.fromConfig("list" + daov.name(), daov, c,
							DAOAction.getMethod("list"));
					v.setCsrf(false);
					this.addView(v);
					this.newAutoForward("list" + daov.name(), daov.ftype());
				}
				if (daov.display())
				{
					View v = View.fromConfig("display" + daov.name(), daov, c,
							DAOAction.getMethod("display"));
					v.setCsrf(false);
					this.addView(v);
					this.newAutoForward("display" + daov.name(), daov.ftype());
				}

				// Custom view names are used as given, without the DAOView name, and all go to
				// DAOAction's anyview method.
				for (String anyview : daov.views())
				{
					View v = View.fromConfig(anyview, daov, c,
							DAOAction.getMethod("anyview"));
					this.addView(v);
					this.newAutoForward(anyview, daov.ftype());
				}
				// DAOViewEmptyEnum means no enum is set; otherwise each constant's toString
				// becomes a view and forward name.
				if (daov.enumclz() != DAOViewEmptyEnum.class)
				{
					try
					{
						if (daov.enumclz().isEnum())
						{
							Method m = daov.enumclz().getMethod("values");
							// values is static, so the object passed to invoke is ignored.
							Object o = m.invoke(daov.enumclz());
							if (o.getClass().isArray())
							{
								int len = Array.getLength(o);
								for (int i = 0; i < len; i++)
								{
									Object emv = Array.get(o, i);
									View v = View.fromConfig(emv.toString(),
											daov, c, DAOAction.getMethod("anyview"));
									this.addView(v);
									this.newAutoForward(emv.toString(),
											daov.ftype());
								}
							}
						}
					} catch (Throwable tx)
					{

					}
				}
				// Each DAOUpdate with a non-empty field list yields an update view named ch plus
				// the DAOView name plus the update name; with no name the fields are joined by
				// underscores, so fields a,b under DAOView User give chUsera_b.
				for(DAOUpdate du : daov.updates()){
					if(!"".equals(du.fields())){
						String uname = du.name();
						if(uname==null || "".equals(uname)){
							uname = du.fields();
							uname = StringHelper.$replace(uname, ",", "_");
						}
						View v = View.fromConfig("ch" + daov.name() + uname , daov, c,
								DAOAction.getMethod("update"));
						v.setXml(true);
						v.setCsrftoken(false);
						v.setDaoupdatefields(du.fields().split(","));
						this.addView(v);
					}
				}

			}
		} catch (Throwable tx)
		{

		}
	}

	/**
	 * The forward's uri is the name plus .jsp; because fromConfig registers annotation forwards
	 * first, a generated forward replaces a declared one of the same name.
	 */
	void newAutoForward(String name, ForwardType ft)
	{
		try
		{
			ForwardView fv = ForwardView.fromConfig(name, ft);
			this.addForwardView(fv);
		} catch (Throwable tx)
		{

		}

	}

	/**
	 * A blank annotation name falls back to the lower-cased class name with dots turned into
	 * underscores and a leading slash, so com.x.UserAction becomes /com_x_useraction.
	 */
	public static Action fromConfig(Class<?> c, OMSAction act)
	{
		Action a = new Action();
		String name = act.name();
		if (name == null || "".equals(name.trim()))
		{
			name = c.getName().toLowerCase();
			name = "/" + StringHelper.$replace(name, ".", "_");
		}
		a.setName(name);
		a.setClzAction(c);
		a.setModule(act.module());
		a.showName = act.showName();
		a.single = act.single();
		a.desc = act.desc();
		a.setKey(act.key());
		if (a.getKey() != null && "".equals(a.getKey()))
		{
		}

		try
		{
			// A constructor failure leaves actionInstance null and is printed only in debug mode.
			if (a.single)
			{
				a.setActionInstance(c.newInstance());
			}
		} catch (Exception e)
		{
			if (GlobalContext.getInstance().isDebug())
			{
				e.printStackTrace();
			}
		}
		Forward[] fw = act.forwards();
		for (Forward f : fw)
		{
			a.addForwardView(ForwardView.fromConfig(f));
		}
		a.createAutoViews(c, act.daoviews());
		return a;
	}

	/**
	 * Same build as the OMSAction variant, but the caller's name is used as given, with no
	 * fallback for a blank one.
	 */
	public static Action fromConfig(Class<?> c, Controller act, String name)
	{
		Action a = new Action();
		a.setName(name);
		a.setClzAction(c);
		a.setModule(act.module());
		a.showName = act.showName();
		a.single = act.single();
		a.desc = act.desc();
		a.setKey(act.key());
		if (a.getKey() != null && "".equals(a.getKey()))
		{
		}

		try
		{
			if (a.single)
			{
				a.setActionInstance(c.newInstance());
			}
		} catch (Exception e)
		{
			if (GlobalContext.getInstance().isDebug())
			{
				e.printStackTrace();
			}
		}
		Forward[] fw = act.forwards();
		for (Forward f : fw)
		{
			a.addForwardView(ForwardView.fromConfig(f));
		}
		a.createAutoViews(c, act.daoviews());
		return a;
	}

	/**
	 * Merges another annotation's forwards into this action, replacing existing ones of the same
	 * name; views are not touched.
	 */
	public void appendForward(OMSAction act)
	{
		Forward[] fw = act.forwards();
		for (Forward f : fw)
		{
			this.addForwardView(ForwardView.fromConfig(f));
		}
	}

	// -------------------------------------------------------------------------------------
	boolean isNeedLogin = false;

	public boolean needLogin()
	{
		return this.isNeedLogin;
	}

	/**
	 * Changed only by setLastExecuteTime. Max starts at -1 and min at Long.MAX_VALUE so the first
	 * recorded time sets both; before any run the getters return these starting values and an
	 * average of 0.
	 */
	private long lastExecuteTime = 0;
	private long sumExecuteTime = 0;
	private long totalExecuteCount = 0;
	private double avgExecuteTime = 0;
	private long maxExecuteTime = -1;
	private long minExecuteTime = Long.MAX_VALUE;

	public long getMinExecuteTime()
	{
		return this.minExecuteTime;
	}

	public long getMaxExecuteTime()
	{
		return this.maxExecuteTime;
	}

	public double getAvgExecuteTime()
	{
		return this.avgExecuteTime;
	}

	public long getTotalExecuteCount()
	{
		return this.totalExecuteCount;
	}

	public long getSumExecuteTime()
	{
		return this.sumExecuteTime;
	}

	public long getLastExecuteTime()
	{
		return lastExecuteTime;
	}

	/**
	 * Records one run and recomputes the mean in floating point. Example: times 10 then 30 give
	 * count 2, sum 40, average 20.0, min 10, max 30.
	 */
	public synchronized void setLastExecuteTime(long lastExecuteTime)
	{
		this.lastExecuteTime = lastExecuteTime;
		this.totalExecuteCount++;
		this.sumExecuteTime += lastExecuteTime;
		this.avgExecuteTime = this.sumExecuteTime / (double) this.totalExecuteCount;
		if (this.lastExecuteTime > this.maxExecuteTime)
		{
			this.maxExecuteTime = this.lastExecuteTime;
		}
		if (this.lastExecuteTime < this.minExecuteTime)
		{
			this.minExecuteTime = this.lastExecuteTime;
		}
	}

	// AccessSupport------------------------------------------------------------
	String allowRoles = null;

	public String getAllowRoles()
	{
		return allowRoles;
	}

	String forbidRoles = null;

	String loginPage;

	String noRolePage;

	public String getForbidRoles()
	{
		return forbidRoles;
	}

	public String getLoginPage()
	{
		return loginPage;
	}

	public String getNoRolePage()
	{
		return noRolePage;
	}

	boolean isXMLForward = false;

	public boolean isXMLForward()
	{
		return this.isXMLForward;
	}

	// ---------------------------------------------
	public boolean getNeedLogin()
	{
		return this.needLogin();
	}

	public boolean getXMLForward()
	{
		return this.isXMLForward();
	}

	// IP过滤控制
	String[] ipallow = new String[0];
	String[] ipforbid = new String[0];

	public String[] getIPAllow()
	{
		return ipallow;
	}

	public String[] getIPForbid()
	{
		return ipforbid;
	}

	String aipstring = "";
	String fipstring = "";

	public String getIPAllowString()
	{
		return aipstring;
	}

	public String getIPForbidString()
	{
		return this.fipstring;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

}

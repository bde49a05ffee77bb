/*
 * Repeats its body once per element of a collection. doStartTag resolves var to a list, and
 * processToLoop turns it into an iterator. Before each pass, processNext puts the next element
 * into a request attribute named by bean. doAfterBody writes the buffered body to the enclosing
 * writer and loops while items remain. Each pass also sets bean__TC to a running number,
 * bean__TC_2 to its parity and, if configured, a counter attribute.
 */
package zt.verip.web.tags;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import zt.verip.commons.Msg;
import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.core.DataList;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.jsp.RequestUtil;

public class ListEntityTag extends BodyTagSupport {

	
	
	
	private static final long serialVersionUID = -1234749465746708467L;
	private String var = null;
	private String scope = "page";// page,session,request,req
	private Iterator<?> item = null;
	private String bean = "_list";
	private int orderstart = 1;     // 当前序号（从1或DataList的起始位置开始）
	private String counterid = null;    // 计数器ID
	/**
	 * Divisor taken from bean:counter:mod; when positive, counter_mod gets 0 on multiples of mod
	 * and 1 otherwise.
	 */
	private int mod = 0;

	public int doAfterBody() throws JspException
    {
    	try
    	{
    		this.bodyContent.writeOut(this.getPreviousOut());
    	}catch(IOException e)
    	{
    		return SKIP_BODY;
    	}
    	bodyContent.clearBody();
    	if(item != null && item.hasNext())
    	{
    		processNext();
    		return EVAL_BODY_AGAIN;
    	}
    	else
    	{
    		return SKIP_BODY;
    	}
    }
    
    public int doEndTag() throws JspException
    {
    	int retValue = 0;
    	return retValue;
    }
    
    private Object get(String name)
	{
		Object o = null;
		if ("request".equalsIgnoreCase(scope))
		{
			o = pageContext.getRequest().getAttribute(name);
		}
		
		else if ("req".equalsIgnoreCase(scope))
		{
			// req reads through RequestUtil.read instead of an attribute lookup.
			o = RequestUtil.read(name, pageContext.getRequest());
		}
		
		else if ("session".equalsIgnoreCase(scope))
		{
			o = pageContext.getSession().getAttribute(name);
		}
		else
		{
			o = pageContext.findAttribute(name);
		}
		return o;
	}
    /**
     * True only for text that parses as a non-negative int; "-1", "1.5" and null give false.
     */
    protected boolean isIndex(String v)
    {
    	try
    	{
    		int i = Integer.parseInt(v);
    		if(i < 0) return false;
    		return true;
    	}
    	catch(Exception e){return false;}
    }
    private Object getList(String link)
    {
    	// A #MSG: or @MSG: prefix returns Msg.getPropertyValues for the rest, so "#MSG:city." uses
    	// "city.". Otherwise the part before the first dot is read from scope, and the remainder
    	// is resolved on it by BeanHelper.getExtObject with the request context.
    	if(link.startsWith("#MSG:") || link.startsWith("@MSG:"))
    	{
    		String prefix = link.substring(5);
    		return Msg.getPropertyValues(prefix);
    	}
    	Object o = null;
    	String[] vp = link.split("\\.",2);
    	if(vp != null && vp.length == 2)
    	{
    		o = get(vp[0]);
    		o = BeanHelper.getExtObject(vp[1], VeripRequestContext.getContext(pageContext), o);
    	}
    	else if(vp != null && vp.length == 1)
    	{
    		o = get(link);
    	}
    	return o;
    }
    public int doStartTag() throws JspException
    {
    	Object list = null;
    	// orderstart, counterid and mod are reset here so values from an earlier use do not carry
    	// over.
    	if(var == null) return SKIP_BODY;
    	var = PageFormat.format(pageContext, var);
    	orderstart = 1;
    	counterid = null;
    	mod = 0;
    	// 支持计数器形式 bean:counter 或 bean:counter:mod
    	if(bean.indexOf(':') > 0)
    	{
    		String bs[] = bean.split(":",3);
    		bean = bs[0];
    		if(bs.length >= 2)
    			counterid = bs[1];
    		if(bs.length == 3)
    			mod = ZT.parseInt(bs[2]);
    		
    	}
    	list = getList(var);
    	
    	processToLoop(list);
    	if(item != null && item.hasNext())
    	{
    		processNext();
    		return EVAL_BODY_AGAIN;
    	}
    	else
    	{
    		return SKIP_BODY;
    	}
    }
    
    private void processNext()
    {
    	// The element always goes to request scope, whatever scope says.
    	pageContext.getRequest().setAttribute(bean, item.next());
    	try
    	{
    		if(counterid != null && !"".equals(counterid) )
    		{
    			// With mod 2 and a start of 1, successive passes set the counter to 1, 2, 3 and
    			// counter_2 to 1, 0, 1.
    			pageContext.getRequest().setAttribute(counterid, orderstart);
    			if(mod > 0)
    			{
    				pageContext.getRequest().setAttribute(counterid + "_" + mod, (orderstart % mod) == 0 ? 0 : 1);
    			}
    		}
    		pageContext.getRequest().setAttribute(bean + "__TC", orderstart);
			pageContext.getRequest().setAttribute(bean + "__TC_2", (orderstart % 2) == 0 ? 0 : 1);
    		
    	}
    	catch(Throwable ex){}
    	orderstart++;
    }
    
    /**
     * A non-null value of none of these types leaves item null, so the body is skipped.
     */
    private void processToLoop(Object list)
    {
    	if(list == null) return;
    	item = null;
    	if(list instanceof DataList)
		{
			item = ((DataList)list).iterator();
			orderstart = ((DataList)list).getStart();
		}
    	else if(list instanceof ArrayList)
		{
			item = ((ArrayList<?>)list).iterator();
		}
		else if(list instanceof List<?>)
		{
			item = ((List<?>)list).iterator();
		}
    	else if(list instanceof Collection<?>)
		{
			item = ((Collection<?>)list).iterator();
		}
    	else if(list instanceof Iterator<?>)
		{
			item = (Iterator<?>)list;
		}
    	else if(list.getClass().isArray())
    	{
    		// Arrays, primitive ones included, are walked with java.lang.reflect.Array, which
    		// boxes each element; remove does nothing.
    		final Object olist = list;
    		item = new Iterator<Object>(){
    			int index = 0;
    			int len = Array.getLength(olist);
    			
				@Override
				public boolean hasNext()
				{
					return index < len && index >= 0;
				}

				@Override
				public Object next()
				{
					int cur = index;
					index ++;
					return Array.get(olist, cur);
				}

				@Override
				public void remove() {
					
				}
    		};
    	}
    }

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public Iterator<?> getItem() {
		return item;
	}

	public void setItem(Iterator<?> item) {
		this.item = item;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	
}

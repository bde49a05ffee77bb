/*
 * Runs either a named SQL statement or one described by parameters, from a JSP body tag, and
 * publishes the outcome as request attributes whose names start with var. Nested tags hand values
 * in through addParam. doAfterBody then looks up or builds a SQLConfig, checks its allow and
 * forbid roles, and calls SQLExecutor.execute with the collected parameters and page numbers. It
 * records a status, the result or an error, and its finally block resets every attribute so the
 * next use of the instance starts from the defaults.
 */
package zt.verip.web.tags;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import zt.verip.commons.ZT;
import zt.verip.web.core.Sys;
import zt.verip.web.sql.SQLConfig;
import zt.verip.web.sql.SQLConfigFactory;
import zt.verip.web.sql.SQLExecutor;
import zt.verip.web.sql.SQLRuntimeParameter;

public class SQLTag extends BodyTagSupport implements CanSetParameter {

	private static final long serialVersionUID = -9193292736954302422L;

	private String name;
	
	private String var ="sqlresult";
	
	private String page="1";
	private String pageSize="20";
	
	private int type = 0;//0是预定义sql，其他为动态提交的sql
	
	/**
	 * Parameters collected from child tags by name; a later addParam with the same name replaces
	 * the earlier entry, and the map is cleared after every run.
	 */
	private HashMap<String, SQLRuntimeParameter> params = new HashMap<String, SQLRuntimeParameter>();
	
	public SQLTag(){
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	@Override
	public void addParam(String name, Object value) {
		params.put(name, new SQLRuntimeParameter(name,value));
		
	}
	
	/**
	 * Returns the stored value as text, or def when the name was never added; a parameter added
	 * with a null value yields the string "null", not def.
	 */
	private String pv(String name,String def){
		if(params.containsKey(name))
			return params.get(name).getValue()+"";
		return def;
	}
	private String pv(String name){
		if(params.containsKey(name))
			return params.get(name).getValue()+"";
		return "";
	}

	@Override
	public int doEndTag() throws JspException {

		return super.doEndTag();
	}

	@Override
	public int doStartTag() throws JspException {

		return super.doStartTag();
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	@Override
	public int doAfterBody() throws JspException {
		boolean debug = false;
		try {
			// Debug output is on only when a __debug__ parameter equals "true", ignoring case.
			debug = "true".equalsIgnoreCase(""+pv("__debug__","false"));
			//---解析页码参数
			page = PageFormat.format(pageContext, page);
			pageSize = PageFormat.format(pageContext, pageSize);
			
			SQLConfig sql = null;
			if(type==0){
				//---处理SQL
				if (name == null || "".equals(name))
					throw new Exception("SQLConfig name is null :" + name);
				sql = SQLConfigFactory.getInstance().findSQL(name);
				if (sql == null)
					throw new Exception("SQLConfig not found:" + name);
			}else{
				//---处理动态SQL
				sql = new SQLConfig();
				// Dynamic mode: each SQLConfig field comes from an underscore-prefixed parameter,
				// with _context defaulting to "default", _type to 0 and the rest to the empty
				// string.
				sql.setAllowpage("true".equalsIgnoreCase(pv("_allowpage")));
				sql.setContext(pv("_context", "default"));
				sql.setSql(pv("_sql"));
				sql.setAllows(pv("_allows"));
				sql.setForbid(pv("_forbid"));
				sql.setResult(pv("_result"));
				sql.setName("___dynamic_sql");
				sql.setType(ZT.parseInt(pv("_type","0"),0));
			}
			
			if(debug){
				pageContext.getOut().println("<div class=\"debug\">"+SQLExecutor.doparams(sql, params)+"<br/>");
				pageContext.getOut().println(params+"</div>");
			}
			
			// Published before the role check and execution, so it is available to the page even
			// when either of them fails.
			pageContext.getRequest().setAttribute(var+"_execute_sql", sql);
			//---执行SQL
			Object ret = null;
			boolean allow = true;
			boolean forbid = false;
			
			// Unparseable values fall back, so a page of "abc" gives 1 and a pageSize of "abc"
			// gives 20.
			int p = ZT.parseInt(page, 1);
			int ps = ZT.parseInt(pageSize, 20);
			
			// An empty allows list lets every caller run the statement, and an empty forbid list
			// blocks no one; running needs the allow role and must lack the forbid role.
			if (sql.getAllows() != null && !"".equals(sql.getAllows()))
				allow = Sys.hasRole((HttpServletRequest) pageContext
								.getRequest(), sql.getAllows());
			if (sql.getForbid() != null && !"".equals(sql.getForbid()))
				forbid = Sys.hasRole((HttpServletRequest) pageContext
								.getRequest(), sql.getForbid());
			if (!allow || forbid)
				throw new Exception("NoRoleExecute-SQLConfig:" + name
						+ "/Allow:" + sql.getAllows() + "/Forbid:"
						+ sql.getForbid());
			
			ret = SQLExecutor.execute(sql, params, p, ps);
			// Status 0 means execute returned null and var itself is left unset; status 1 also
			// stores the result under var.
			if (ret == null)
				pageContext.getRequest().setAttribute(
						var+"_execute_status", 0);
			else {
				pageContext.getRequest().setAttribute(
						var+"_execute_status", 1);
				pageContext.getRequest().setAttribute(var,
						ret);
			}
		} catch (Throwable ex) {
			
			// Every failure, the role rejection included, is reported through these attributes
			// instead of propagating, so the page keeps rendering.
			pageContext.getRequest().setAttribute(var+"_execute_errormessage",
					"SQLConfig:" + name + "/" + ex.getMessage());
			pageContext.getRequest().setAttribute(var+"_execute_errortrace",
					Sys.printExceptionToString(ex));
		}finally{
			// Without this reset, parameters and a custom var from one use would carry over into
			// the next use of the same instance.
			this.params.clear();
			this.page="1";
			this.pageSize="20";
			this.name = null;
			this.var = "sqlresult";
			type = 0;
		}
		// The body reaches the enclosing output only in debug mode; otherwise it is discarded.
		if(debug)
			try {
				this.bodyContent.writeOut(this.getPreviousOut());
			} catch (Exception ex) {
			}
		return SKIP_BODY;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}

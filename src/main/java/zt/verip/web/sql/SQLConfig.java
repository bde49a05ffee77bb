/*
 * Holds one named SQL definition together with its parameters, paging settings and owning module.
 * The Node constructor fills it through parse, which reads the node's attributes, the text of its
 * define and desc children and every param child. getXMLTextString writes the same set of fields
 * back as an sql element, with each parameter's own text nested inside, so a definition read from
 * the file can be saved again. The no-argument constructor keeps the defaults: type 0, paging off,
 * page size 20 and an empty parameter list.
 */
package zt.verip.web.sql;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.OmsContext;

public class SQLConfig extends XMLNode {
	private static final long serialVersionUID = -164636150468479656L;
	/**
	 * SQL语句&存储过程
	 */
	private String sql;
	/**
	 * SQL语句名-唯一性
	 */
	private String name;
	/**
	 * SQL语句显示名
	 */
	private String display;
	/**
	 * 所属模块
	 */
	private String moudle;
	/**
	 * SQL描述
	 */
	private String desc;
	/**
	 * 结果集
	 */
	private String result;

	/**
	 * 参数
	 */
	private List<SQLParameter> params = new ArrayList<SQLParameter>();
	/**
	 * SQL类型
	 */
	private int type = 0;

	/**
	 * 允许
	 */
	private String allows;
	/**
	 * 是否分页
	 */
	private boolean allowpage;
	/**
	 * 默认分页大小
	 */
	private int defpagesize = 20;
	/**
	 * 禁止
	 */
	private String forbid;
	/**
	 * 创建者
	 */
	private String userName;
	/**
	 * 创建场景
	 */
	private String context;

	public SQLConfig() {
	}

	/**
	 * parse runs after super(n) and reads the inherited node field, returning early when it is
	 * null; the no-argument constructor never calls it.
	 */
	public SQLConfig(Node n) {
		super(n);
		parse();
	}

	/**
	 * The module is looked up on each call rather than stored, so the result follows the context's
	 * current modules.
	 */
	public AbstractModuleConfig getModule() {
		return OmsContext.getContext().getModule(moudle);
	}

	protected void parse() {
		if (node == null)
			return;
		name = getAttribute("name");
		display = getAttribute("display");
		moudle = getAttribute("moudle");
		desc = getValue(selectSingleNode("desc"));
		allows = getAttribute("allows");
		forbid = getAttribute("forbid");
		// Only the exact string "true" turns paging on; "TRUE", "yes" or a missing attribute leave
		// it off.
		allowpage = "true".equals(getAttribute("allowpage"));
		// 20 is passed as the fallback, matching the field's initial value.
		defpagesize = getIntAttr("defpagesize", 20);
		userName = getAttribute("userName");
		context = getAttribute("context");
		sql = getValue(selectSingleNode("define"));
		type = getIntAttr("type", 0);
		result = getAttribute("result");
		// params is appended to, not replaced, so each call of parse adds the param children
		// again.
		List<SQLParameter> sqlp=XML.getChildNodes(node, "param",SQLParameter.class);
		params.addAll(sqlp);
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getMoudle() {
		return moudle;
	}

	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAllows() {
		return allows;
	}

	public void setAllows(String allows) {
		this.allows = allows;
	}

	public String getForbid() {
		return forbid;
	}

	public void setForbid(String forbid) {
		this.forbid = forbid;
	}

	public boolean isAllowpage() {
		return allowpage;
	}

	public boolean getAllowpage() {
		return allowpage;
	}

	public void setAllowpage(boolean allowpage) {
		this.allowpage = allowpage;
	}

	public int getDefpagesize() {
		// Values below 1 are raised to 1 and stored back, so 0 or -5 becomes 1. getXMLTextString
		// reads the field directly, so it writes the unclamped value if this getter has not run
		// first.
		if (defpagesize < 1)
			defpagesize = 1;
		return defpagesize;
	}

	public void setDefpagesize(int defpagesize) {
		this.defpagesize = defpagesize;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * Returns the live list, so a caller's changes alter this config and what getXMLTextString
	 * writes.
	 */
	public List<SQLParameter> getParams() {
		return params;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getXMLTextString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<sql");
		XML.p(sb, "name", name);
		XML.p(sb, "display", display);
		XML.p(sb, "moudle", moudle);
		XML.p(sb, "type", type);
		XML.p(sb, "allows", allows);
		XML.p(sb, "forbid", forbid);
		XML.p(sb, "allowpage", allowpage);
		XML.p(sb, "defpagesize", defpagesize);
		XML.p(sb, "userName", userName);
		XML.p(sb, "context", context);
		XML.p(sb, "result", result);
		sb.append(">\r\n");
		sb.append("<define>").append(XML.es(sql)).append("</define>\r\n");
		sb.append("<desc>").append(XML.es(desc)).append("</desc>\r\n");
		// Each parameter writes its own text, in list order, after desc and before the closing
		// tag.
		for (SQLParameter sq : params)
			sb.append(sq.getXMLTextString());
		sb.append("</sql>\r\n");
		return sb.toString();
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Appends without checking for a parameter of the same name.
	 */
	public void addParam(SQLParameter sp) {
		params.add(sp);
	}
}

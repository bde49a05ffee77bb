<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib uri="http://zt.verip/tags" prefix="v"%><%@ page import="java.util.*,zt.verip.commons.core.DataList,zt.verip.commons.tree.TreeNode,zt.verip.web.tags.*"%><%!
	/** a row with a primary key, for the pk and pkjson formatters */
	public static class Row {
		public static String PK_FIELDS = "id,code";
		public int id;
		public String code;
		public String name;
		public Row(int id, String code, String name) { this.id = id; this.code = code; this.name = name; }
		public int getId() { return id; }
		public String getCode() { return code; }
		public String getName() { return name; }
	}
	static Map<String, Object> node(String name, Map<?, ?>... kids) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", name);
		m.put("childNodes", new ArrayList<Object>(Arrays.asList(kids)));
		return m;
	}
%><%
	// the data the tags show, set by the page itself
	Map<String, Object> user = new HashMap<String, Object>();
	user.put("name", "Ann <b>");
	user.put("age", 42);
	user.put("amount", 1234.5678d);
	user.put("born", new GregorianCalendar(1990, 0, 31).getTime());
	user.put("ip", "192.168.1.23");
	user.put("secs", 90061);
	user.put("bytes", 1536);
	user.put("note", "it's \"quoted\" in C:\\");
	user.put("code", "7");
	pageContext.setAttribute("user", user);
	pageContext.setAttribute("row", new Row(5, "a'b", "first"));
	List<Row> rows = new ArrayList<Row>();
	rows.add(new Row(1, "r1", "one"));
	rows.add(new Row(2, "r2", "two"));
	rows.add(new Row(3, "r3", "three"));
	pageContext.setAttribute("rows", rows);
	DataList<Row> paged = new DataList<Row>();
	paged.addAll(rows);
	paged.setTotalRecord(45);
	paged.setPage(2);
	paged.setPageSize(10);
	pageContext.setAttribute("paged", paged);
	pageContext.setAttribute("page_title", "The VERIP tag library");
	request.setAttribute("tree", Arrays.asList(node("a", node("a1")), node("b")));
	TreeNode troot = new TreeNode("CROOT", node("top"));
	TreeNode tchild = new TreeNode("c", node("child"));
	TreeNode tleaf = new TreeNode("l", node("leaf"));
	troot.getChildren().add(tchild);
	tchild.getChildren().add(tleaf);
	tchild.getChildren();
	pageContext.setAttribute("troot", troot);
	pageContext.setAttribute("tleaf", tleaf);
	pageContext.setAttribute("sb", new StringBuilder("abc"));
%><html><head><title>VERIP tags</title></head><body>
<v:validateRequestParameter name="n" method="0" validReg="\d*" validUrl="${pageContext.request.contextPath}/jsp.oms?page=default"/>
<h1><v:pageOut name="title"/></h1>

<h2>Output</h2>
<p id="bw-plain">name: <v:beanWrite link="user.name"/></p>
<p id="bw-html">html: <v:beanWrite link="user.name" html="true"/></p>
<p id="bw-num">amount: <v:beanWrite link="user.amount" format="#,##0.00"/></p>
<p id="bw-date">born: <v:beanWrite link="user.born" format="yyyy-hmm-hdd"/></p>
<p id="bw-zero">code: <v:beanWrite link="user.code" format="@appendzero3"/></p>
<p id="bw-cut">cut: <v:beanWrite link="user.note" format="@cut3:.." html="true"/></p>
<p id="bw-def">missing: <v:beanWrite link="user.nothing" def="(none)"/></p>
<p id="bw-lit">literal: <v:beanWrite link="#Hi {$bean.user.age$}"/></p>
<p id="fmt-sec">sec: <v:beanWrite link="user.secs" format="FMT:sec"/></p>
<p id="fmt-bytes">fbytes: <v:beanWrite link="user.bytes" format="FMT:fbytes"/></p>
<p id="fmt-ip">ip: <v:beanWrite link="user.ip" format="FMT:ip"/></p>
<p id="fmt-js">jsfunc: <v:beanWrite link="user.note" format="FMT:jsfunc"/></p>
<p id="fmt-pk">pk: <v:beanWrite link="row" format="FMT:pk"/></p>
<p id="fmt-pkjson">pkjson: <v:beanWrite link="row" format="FMT:pkjson"/></p>
<p id="fmt-sd">SD: <v:beanWrite link="user.name" format="FMT:SD:site.title"/></p>
<p id="po">property: <v:propertyOut bean="user" property="age"/></p>
<p id="sc">system config: <v:systemConfig name="system.platform.level"/></p>
<p id="ctr"><v:counter counter="c" method="init" value="10"/>counter: <v:counter counter="c" method="inc"/>,<v:counter counter="c" method="inc"/>,<v:counter counter="c" method="ori"/></p>
<div id="pager"><v:splitPage var="paged" url="jsp.oms?page=tagsample&amp;p="/></div>

<h2>Flow</h2>
<p id="cmp"><v:compare left="user.age" right="#40" method=">">age&gt;40 </v:compare><v:compare left="user.age" right="#40" method="<">age&lt;40 </v:compare><v:compare left="#b" right="#a,b,c" type="in">in </v:compare><v:compare left="user.ip" right="#192.168" type="start">start</v:compare></p>
<p id="sw"><v:switch data="user.code"><v:case data="#5">five</v:case><v:case data="#7">seven</v:case></v:switch></p>
<ul id="list"><v:listEntity var="rows" bean="r:no"><li><v:beanWrite link="no"/>. <v:beanWrite link="r.name"/></li></v:listEntity></ul>
<div id="treeout"><v:treeOut tree="tree" child="childNodes">[{$data.LAYER_PREFIX-,$}{$data.name$}{$childnodes$}]</v:treeOut></div>
<div id="treenode"><v:treeNode tree="tree.0">({$node.name$}:{$layer$}{$childnodes$})</v:treeNode></div>
<%
	pageContext.setAttribute("tn", "<i>{$data.name$}</i>{$subnodes$}");
	pageContext.setAttribute("tsub", "[{$nodes$}]");
%><div id="treeprint"><v:treePrint tree="troot" node="tn" subNode="tsub"/></div>
<div id="guide"><v:treeGuidePrint node="tleaf" link="{$name$}" allowTop="true"/></div>
<div id="webtree"><v:webTree var="tree" bean="t" child="childNodes">{<v:beanWrite link="t.name"/><v:webTreeChild/>}</v:webTree></div>

<h2>State</h2>
<v:setValue name="greeting" value="Hello"/><v:setValue name="greeting" value="World" method="+" sep=", "/>
<p id="sv"><v:beanWrite link="greeting"/></p>
<v:defineHTML name="snippet"><em>defined {$page.greeting}</em></v:defineHTML>
<p id="dh"><v:beanWrite link="snippet" html="true"/></p>
<v:invoke name="sb" method="reverse"/>
<p id="inv"><v:beanWrite link="sb"/></p>
<v:resourceRelease name="sb" method="toString"/>
<p id="rr">released: <v:beanWrite link="sb" def="gone"/></p>
<v:setNoCache/><v:noVerip/>

<h2>Composition</h2>
<p id="math"><v:webPart name="math.add"><v:webPartParam name="a" value="2"/><v:webPartParam name="b" value="3"/></v:webPart>
 <v:webPart name="math.sub"><v:webPartParam name="a" value="10"/><v:webPartParam name="b" value="4"/></v:webPart>
 <v:webPart name="math.mul"><v:webPartParam name="a" value="6"/><v:webPartParam name="b" value="7"/></v:webPart>
 <v:webPart name="math.div"><v:webPartParam name="a" value="1"/><v:webPartParam name="b" value="4"/><v:webPartParam name="format" value="0.00"/></v:webPart>
 <v:webPart name="math.pow"><v:webPartParam name="a" value="2"/><v:webPartParam name="b" value="10"/></v:webPart></p>
<div id="grid"><v:webPart name="oms.datagrid"><v:webPartParam name="list" value="rows"/><v:webPartParam name="columns" value="#id;Name#name;Code#code"/><v:webPartParam name="keys" value="id"/><v:webPartParam name="colConfigs" value="0#select;1#width120"/><v:webPartParam name="buttons" value="Delete#del()"/></v:webPart></div>
<div id="inc"><v:webPartInclude name="hello"/></div>
<div id="tpl"><v:templateGroupedApply name="box"><v:templateBlockDefine name="title">Box</v:templateBlockDefine><v:templateBlockDefine name="body" value="age {$bean.user.age$}"/></v:templateGroupedApply></div>
<p id="tag"><v:tag name="greet"><v:webPartParam name="who" value="Ann"/>!</v:tag></p>
<p id="msg">MsgFormat: <%= MsgFormat.format(request, "no.such.key") %>; PageFormat (behind every tag): <v:beanWrite link="#query without n: {$QS.n$}, age={$bean.user.age$}"/></p>
<h2>Helpers</h2>
<p id="helpers">cookie who: <%= zt.verip.web.web.cookie.CookieHelper.getCookie(request, "who") %> / <%= zt.verip.web.jsp.VeripCookie.readCookieValue(request, "who") %>; param n: <%= zt.verip.web.jsp.RequestUtil.readParam("n", request) %>; cut: <%= zt.verip.web.jsp.StringUtil.cut("abcdefghij", 3, "...") %></p>
</body></html>

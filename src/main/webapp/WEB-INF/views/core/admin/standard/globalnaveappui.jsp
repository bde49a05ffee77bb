<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.nav.GlobalNavNode"%>
<%!
	void tree(GlobalNavNode n, StringBuilder sb) {
		sb.append("<li class=\"navnode\" title=\"").append(n.getPath()).append("\">").append(n.getId()).append(": ").append(n.getName())
			.append(" (").append(n.getUrl()).append(")<ul>");
		for (GlobalNavNode c : n.getSubnodes())
			tree(c, sb);
		sb.append("</ul></li>");
	}
%>
<html><head><title>Global navigation</title></head><body><h1>Global navigation</h1>
<% if (Integer.valueOf(1).equals(request.getAttribute("hasnav"))) { GlobalNavNode nav = (GlobalNavNode) request.getAttribute("nav");
StringBuilder sb = new StringBuilder(); tree(nav, sb); %>
<h2>Navigation <%= nav.getRootId() %><%= nav.getSystemnav() ? " (default)" : "" %></h2><ul id="nav"><%= sb %></ul>
<form method="post" action="globalnav.oms?omsv=add"><p><input type="hidden" name="navid" value="<%= nav.getRootId() %>"/>Add under path <input name="path" value="<%= nav.getPath() %>"/>:
id <input name="id"/> name <input name="name"/> url <input name="url"/> nodetype <input name="nodetype" value="guide"/> showorder <input name="showorder"/>
allowed roles <input name="vroles"/> forbidden roles <input name="froles"/> <input type="submit"/></p></form>
<% } else { %>
<ul id="navs"><% for (Object o : (java.util.List<?>) request.getAttribute("list")) { GlobalNavNode n = (GlobalNavNode) o; %>
<li><a href="?navid=<%= n.getRootId() %>"><%= n.getRootId() %></a>: <%= n.getName() %><%= n.getSystemnav() ? " (default)" : "" %></li><% } %></ul>
<form method="post" action="globalnav.oms?omsv=create"><p>New navigation: id <input name="navid"/> name <input name="name"/> <input type="submit"/></p></form>
<% } %>
</body></html>

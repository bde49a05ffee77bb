<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.face.*,zt.verip.web.core.face.nav.*,zt.verip.web.tags.MsgFormat"%>
<%!
	void tree(NavMenuNode n, StringBuilder sb) {
		sb.append("<li class=\"navnode\" title=\"").append(n.getPath()).append("\">").append(n.getId()).append(": ").append(MsgFormat.format(n.getName()))
			.append(" (").append(n.getUrl()).append(")<ul>");
		for (NavMenuNode c : n.getSubnodes())
			tree(c, sb);
		sb.append("</ul></li>");
	}
%>
<% AbstractFrame f = (AbstractFrame) request.getAttribute("frame"); String fid = f == null ? "" : f.getFrameId();
StringBuilder sb = new StringBuilder(); tree((NavMenuNode) request.getAttribute("user_nav"), sb); %>
<html><head><title>Frame menus</title></head><body><h1>Frame menus of <%= fid %></h1>
<ul id="user_nav"><%= sb %></ul>
<h2>Registered links</h2><ul id="nav_configs">
<% for (NavMenuNodeConfig c : (java.util.Collection<NavMenuNodeConfig>) request.getAttribute("nav_configs")) { %>
<li><%= c.getId() %>: <%= MsgFormat.format(request, c.getName()) %><ul><% for (INavMenuNode s : c.getRoot().getSubNodes()) { %><li><%= s.getId() %> <%= MsgFormat.format(request, s.getName()) %> <%= s.getUrl() %></li><% } %></ul></li>
<% } %></ul>
<form method="post" action="framefaceadmin.oms?omsv=addtouser"><p><input type="hidden" name="frameId" value="<%= fid %>"/>Add under path <input name="path" value="guide,root"/>:
id <input name="id"/> name <input name="name"/> url <input name="url"/> nodetype <input name="nodetype" value="guide"/> showorder <input name="showorder"/>
allowed roles <input name="vroles"/> forbidden roles <input name="froles"/> <input type="submit"/></p></form>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.topmenu.*,zt.verip.web.core.face.nav.INavMenuNode,zt.verip.web.tags.MsgFormat"%>
<%!
	void tree(NavNode n, StringBuilder sb) {
		sb.append("<li class=\"navnode\" title=\"").append(n.getPath()).append("\">").append(n.getId()).append(": ").append(MsgFormat.format(n.getName()))
			.append(" (").append(n.getUrl()).append(")<ul>");
		for (NavNode c : n.getSubnodes())
			tree(c, sb);
		sb.append("</ul></li>");
	}
%>
<html><head><title>Navigation</title></head><body><h1>Navigation</h1>
<% NavNode all = (NavNode) request.getAttribute("all_nav"); NavNode user = (NavNode) request.getAttribute("user_nav");
StringBuilder a = new StringBuilder(); tree(all, a); StringBuilder u = new StringBuilder(); tree(user, u); %>
<h2>Admin menu (oms-nav-all.xml)</h2><ul id="all_nav"><%= a %></ul>
<h2>User menu (oms-nav-user.xml)</h2><ul id="user_nav"><%= u %></ul>
<h2>Registered links</h2><ul id="nav_configs">
<% for (NavNodeConfig c : (java.util.Collection<NavNodeConfig>) request.getAttribute("nav_configs")) { %>
<li><%= c.getId() %>: <%= MsgFormat.format(request, c.getName()) %><ul><% for (INavNode s : c.getRoot().getSubNodes()) { %><li><%= s.getId() %> <%= MsgFormat.format(request, s.getName()) %> <%= s.getUrl() %></li><% } %></ul></li>
<% } %></ul>
<form method="post" action="omsface.oms?omsv=addtoall"><p>Add to the admin menu under path <input name="path" value="guide,root"/>:
id <input name="id"/> name <input name="name"/> url <input name="url"/> nodetype <input name="nodetype" value="guide"/> showorder <input name="showorder"/> <input type="submit"/></p></form>
<form method="post" action="omsface.oms?omsv=addtouser"><p>Add to the user menu under path <input name="path" value="guide,root"/>:
id <input name="id"/> name <input name="name"/> url <input name="url"/> nodetype <input name="nodetype" value="guide"/> showorder <input name="showorder"/> <input type="submit"/></p></form>
</body></html>

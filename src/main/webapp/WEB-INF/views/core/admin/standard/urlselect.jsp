<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.nav.*"%>
<%!
	void tree(java.util.List<URLNode> ns, StringBuilder sb) {
		for (URLNode n : ns) {
			sb.append("<li class=\"url\" data-url=\"").append(n.getUrl()).append("\">").append(n.getId()).append(": ").append(n.getName())
				.append(" (").append(n.getUrl()).append(")<ul>");
			tree(n.getSubNodes(), sb);
			sb.append("</ul></li>");
		}
	}
%>
<html><head><title>Select a URL</title></head><body><h1>Select a URL</h1>
<p>Set function: ${setfunc}</p>
<ul id="urlgroups"><% for (Object o : (java.util.Collection<?>) request.getAttribute("urlgroups")) { URLGroupNode g = (URLGroupNode) o; %>
<li><a href="?omsv=urlselect&amp;gid=<%= g.getId() %>&amp;setfunc=${setfunc}"><%= g.getId() %></a>: <%= g.getName() %> (<%= g.getUrlCount() %>)</li><% } %></ul>
<% if (Integer.valueOf(1).equals(request.getAttribute("hasg"))) { URLGroupNode g = (URLGroupNode) request.getAttribute("urlgroup");
StringBuilder sb = new StringBuilder(); tree(g.getUrls(), sb); %>
<h2>Group <%= g.getId() %></h2><ul id="urls"><%= sb %></ul><% } %>
</body></html>

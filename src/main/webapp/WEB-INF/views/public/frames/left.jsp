<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.face.NavMenuNode,zt.verip.web.tags.MsgFormat"%>
<%!
	void tree(NavMenuNode n, HttpServletRequest request, StringBuilder sb) {
		for (NavMenuNode c : n.getSubnodes()) {
			if (!Integer.valueOf(1).equals(request.getAttribute("application_role_" + c.getId())))
				continue;
			sb.append("<li class=\"menu\" id=\"menu_").append(c.getId()).append("\">");
			if (c.getUrl() != null && c.getUrl().length() > 0)
				sb.append("<a target=\"main\" href=\"").append(c.getUrl()).append("\">").append(MsgFormat.format(request, c.getName())).append("</a>");
			else
				sb.append(MsgFormat.format(request, c.getName()));
			sb.append("<ul>");
			tree(c, request, sb);
			sb.append("</ul></li>");
		}
	}
%>
<% StringBuilder sb = new StringBuilder(); tree((NavMenuNode) request.getAttribute("nav_menus"), request, sb); %>
<html><head><title>Menu</title><link rel="stylesheet" href="${frame_style}"/></head><body><ul id="nav_menus"><%= sb %></ul></body></html>

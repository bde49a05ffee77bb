<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.OmsContext,zt.verip.web.core.menu.LabelNode,zt.verip.web.tags.MsgFormat"%>
<%!
	void tree(LabelNode n, StringBuilder sb) {
		sb.append("<ul>");
		for (Object o : n.getSubNodes()) {
			LabelNode c = (LabelNode) o;
			String url = c.getUrl() == null ? "" : c.getUrl();
			sb.append("<li id=\"menu_").append(c.getPath()).append("\">");
			if (url.length() > 0)
				sb.append("<a target=\"main\" href=\"").append(url).append("\">").append(MsgFormat.format(c.getName())).append("</a>");
			else
				sb.append(MsgFormat.format(c.getName()));
			if (c.getSubNodes().size() > 0)
				tree(c, sb);
			sb.append("</li>");
		}
		sb.append("</ul>");
	}
%>
<html><head><title>Console left</title></head><body><h1>Menus</h1>
<% StringBuilder sb = new StringBuilder(); tree(OmsContext.getContext().getLeftMenus(), sb); out.print(sb); %>
</body></html>

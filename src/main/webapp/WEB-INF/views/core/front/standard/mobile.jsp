<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.m.*"%>
<html><head><title>Mobile</title><meta name="viewport" content="width=device-width"/></head><body><h1>Mobile</h1>
<ul id="mappgroups"><% java.util.List<?> gs = (java.util.List<?>) request.getAttribute("mappgroups"); if (gs != null) for (Object o : gs) { MAppGroupNode g = (MAppGroupNode) o; %>
<li class="group"><a href="m.oms?gid=<%= g.getId() %>"><%= g.getName() %></a> (<%= g.getCount() %>)<ul>
<% for (MAppURLNode u : g.getUrls()) { %><li class="url"><a href="<%= u.getUrl() %>"><%= u.getName() %></a></li><% } %></ul></li><% } %></ul>
<% if (Integer.valueOf(1).equals(request.getAttribute("hascurgroup"))) { MAppGroupNode g = (MAppGroupNode) request.getAttribute("curgroup"); %>
<h2>Group <%= g == null ? "" : g.getName() %></h2><ul id="curgroupurls">
<% for (Object o : (java.util.List<?>) request.getAttribute("curgroupurls")) { MAppURLNode u = (MAppURLNode) o; %><li class="url"><a href="<%= u.getUrl() %>"><%= u.getName() %></a></li><% } %></ul><% } %>
<p><a href="m.oms?omsv=settings">settings</a></p></body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.m.*"%>
<html><head><title>Mobile settings</title></head><body><h1>Mobile settings</h1><ul id="allgroups">
<% for (Object o : (java.util.List<?>) request.getAttribute("allgroups")) { MAppGroupNode g = (MAppGroupNode) o; %>
<li class="group">group <%= g.getId() %> <%= g.getName() %> status <%= g.getStatus() %>
<form method="post" action="m.oms?omsv=chstatus"><input type="hidden" name="t" value="0"/><input type="hidden" name="id" value="<%= g.getId() %>"/><input type="hidden" name="status" value="<%= g.getStatus() == 1 ? 0 : 1 %>"/><input type="submit" value="<%= g.getStatus() == 1 ? "hide" : "show" %>"/></form><ul>
<% for (MAppURLNode u : g.getUrls()) { %><li class="url">link <%= u.getId() %> <%= u.getName() %> status <%= u.status %>
<form method="post" action="m.oms?omsv=chstatus"><input type="hidden" name="t" value="1"/><input type="hidden" name="id" value="<%= u.getId() %>"/><input type="hidden" name="status" value="<%= u.status == 1 ? 0 : 1 %>"/><input type="submit" value="<%= u.status == 1 ? "hide" : "show" %>"/></form></li><% } %></ul></li>
<% } %></ul></body></html>

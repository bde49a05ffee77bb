<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.*,zt.verip.sql.sql.config.*,zt.verip.commons.beans.BeanHelper,zt.verip.commons.util.XML"%>
<html><head><title>Show</title></head><body>
<% UIDefineNode ui = (UIDefineNode) request.getAttribute("ui"); Object o = request.getAttribute("obj"); %>
<% if ("1".equals(String.valueOf(request.getAttribute("haserror")))) { %><div class="error"><%= request.getAttribute("errorstr") %></div><% } else { %>
<h1>Show <%= XML.es(ui.getClz()) %> <span class="pk"><%= XML.es(request.getAttribute("objpk") + "") %></span></h1>
<table border="1">
<% for (UIInputNode f : ui.getInputs()) { Object v = BeanHelper.getProperty(o, f.field); %>
<tr class="field"><th><%= XML.es(f.getName()) %></th><td><%= XML.es(v == null ? "" : v + "") %></td></tr>
<% } %>
</table>
<% UITabNode tab = (UITabNode) request.getAttribute("tabcfg"); UIDefineNode tu = (UIDefineNode) request.getAttribute("uitab");
if (tab != null && tu != null) { %>
<h2 class="tab"><%= XML.es(tab.getName()) %></h2>
<% if ("1".equals(String.valueOf(request.getAttribute("tab_haserror")))) { %><div class="error"><%= request.getAttribute("tab_errorstr") %></div><% } %>
<table border="1">
<% Object l = request.getAttribute("tab_list");
if (l instanceof Collection) for (Object r : (Collection<?>) l) { %><tr class="tabrow">
<% for (UIInputNode f : tu.getListFields()) { Object v = BeanHelper.getProperty(r, f.field); %><td><%= XML.es(v == null ? "" : v + "") %></td><% } %></tr>
<% } %>
</table>
<% } } %>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.*,zt.verip.sql.sql.config.*,zt.verip.commons.beans.BeanHelper,zt.verip.commons.util.XML"%>
<html><head><title>List</title></head><body>
<% UIDefineNode ui = (UIDefineNode) request.getAttribute("ui"); %>
<h1>List <%= ui == null ? "" : XML.es(ui.getClz()) %></h1>
<% if ("1".equals(String.valueOf(request.getAttribute("haserror")))) { %><div class="error"><%= request.getAttribute("errorstr") %></div><% } else { %>
<table border="1"><tr>
<% List<UIInputNode> fs = ui.getListFields(); for (UIInputNode f : fs) { %><th><%= XML.es(f.getName()) %></th><% } %></tr>
<% Object l = request.getAttribute("list");
if (l instanceof Collection) for (Object o : (Collection<?>) l) { %><tr class="row">
<% for (UIInputNode f : fs) { Object v = BeanHelper.getProperty(o, f.field); %><td><%= XML.es(v == null ? "" : v + "") %></td><% } %></tr>
<% } %>
</table>
<% } %>
</body></html>

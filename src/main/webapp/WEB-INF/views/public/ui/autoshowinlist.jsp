<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.*,zt.verip.sql.sql.config.*,zt.verip.commons.beans.BeanHelper,zt.verip.commons.util.XML"%>
<% UIDefineNode ui = (UIDefineNode) request.getAttribute("ui"); Object o = request.getAttribute("obj"); %>
<% if ("1".equals(String.valueOf(request.getAttribute("haserror")))) { %><div class="error"><%= request.getAttribute("errorstr") %></div><% } else { %>
<table class="showinlist" border="1">
<% for (UIInputNode f : ui.getInputs()) { Object v = BeanHelper.getProperty(o, f.field); %>
<tr class="field"><th><%= XML.es(f.getName()) %></th><td><%= XML.es(v == null ? "" : v + "") %></td></tr>
<% } %>
</table>
<% } %>

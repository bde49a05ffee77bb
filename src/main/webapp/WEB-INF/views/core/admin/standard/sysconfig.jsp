<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Declared config entries by group with their values; the form saves one through veripsysconfig!savesysconfig.oms --%>
<html><head><title>Configs</title></head><body>
<h1>Configs</h1>
<% for (Object o : (java.util.Collection) request.getAttribute("list")) { zt.verip.commons.core.ConfigGroupNode g = (zt.verip.commons.core.ConfigGroupNode) o; %>
<h2><%= g.getName() %></h2>
<table border="1"><tr><th>key</th><th>value</th><th>default</th><th>level</th></tr>
<% for (zt.verip.commons.core.ConfigNode n : g.getNodes()) { %>
<tr><td><%= n.getKey() %></td><td><%= n.getType() == 7 ? "******" : n.getValue() %></td><td><%= n.getDefaultValue() %></td><td><%= n.getLevel() %></td></tr>
<% } %>
</table>
<% } %>
<form method="post" action="veripsysconfig!savesysconfig.oms">key <input name="key"/> value <input name="value"/> <input type="submit" value="Save"/></form>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- The nodes of WEB-INF/verip/appconfigs/<app>.xml; the form adds one through veripappconfig!xml.oms (dotype 0 add, 1 delete, 2 read) --%>
<% zt.verip.web.core.VeripAppConfig c = (zt.verip.web.core.VeripAppConfig) request.getAttribute("config"); %>
<html><head><title>App config</title></head><body>
<h1>App config <%= c == null ? "" : c.getApp() %></h1>
<p>status: ${configstatus}</p>
<% if (c != null) { %>
<table border="1"><tr><th>id</th><th>name</th><th>type</th><th>data</th></tr>
<% for (zt.verip.web.core.VeripAppConfigProperty p : c.getConfigs()) { %>
<tr><td><%= p.getId() %></td><td><%= p.getName() %></td><td><%= p.getType() %></td><td><%= p.getData() %></td></tr>
<% } %>
</table>
<form method="post" action="veripappconfig!xml.oms"><input type="hidden" name="app" value="<%= c.getApp() %>"/>
<select name="dotype"><option value="0">add</option><option value="1">delete</option><option value="2">read</option></select>
id <input name="id"/> name <input name="name"/> type <input name="type"/> data <input name="data"/> <input type="submit" value="Go"/></form>
<% } %>
</body></html>

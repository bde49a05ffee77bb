<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.*,zt.verip.sql.cache.ICache"%>
<html><head><title>SQL caches</title></head><body>
<h1>SQL caches</h1>
<table border="1">
<tr><th>key</th><th>total</th><th>used</th><th>free</th><th></th></tr>
<% Object l = request.getAttribute("list");
if (l instanceof Collection) for (Object o : (Collection<?>) l) { ICache c = (ICache) o; %>
<tr class="cache"><td><a href="sqlconfig!sqlcachesobjects.oms?key=<%= java.net.URLEncoder.encode(c.getKey(), "UTF-8") %>"><%= c.getKey() %></a></td>
<td><%= c.getCacheMaxSize() %></td><td class="used"><%= c.getCacheSize() %></td><td><%= c.getFreeSize() %></td>
<td><a href="sqlconfig!clearcache.oms?key=<%= java.net.URLEncoder.encode(c.getKey(), "UTF-8") %>">clear</a></td></tr>
<% } %>
</table>
</body></html>

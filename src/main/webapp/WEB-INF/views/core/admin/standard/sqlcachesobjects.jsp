<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.*,zt.verip.sql.cache.*,zt.verip.commons.util.XML"%>
<html><head><title>SQL cache objects</title></head><body>
<% ICache c = (ICache) request.getAttribute("curcache"); %>
<h1>SQL cache <%= c == null ? "(none)" : XML.es(c.getKey()) %></h1>
<% if (c != null) { %>
<p>total <%= c.getCacheMaxSize() %>, used <span class="used"><%= c.getCacheSize() %></span>, free <%= c.getFreeSize() %></p>
<table border="1">
<tr><th>key</th><th>hits</th><th>rate</th><th>begin</th><th>expires</th><th>last visit</th><th></th></tr>
<% Object l = request.getAttribute("objects");
if (l instanceof Collection) for (Object o : (Collection<?>) l) { ICacheObject<?> co = (ICacheObject<?>) o; %>
<tr class="object"><td><%= XML.es(co.getKey()) %></td><td><%= co.getHit() %></td><td><%= co.getFrequency() %></td>
<td><%= co.getBeginDate() %></td><td><%= co.getExpDate() %></td><td><%= co.getLastVisit() %></td>
<td><a href="sqlconfig!deletecacheobject.oms?key=<%= java.net.URLEncoder.encode(c.getKey(), "UTF-8") %>&amp;okey=<%= java.net.URLEncoder.encode(co.getKey(), "UTF-8") %>">delete</a></td></tr>
<% } %>
</table>
<% } %>
</body></html>

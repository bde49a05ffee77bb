<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.commons.util.XML"%>
<html><head><title>Cluster node SQL caches</title></head><body><h1>Node SQL caches</h1>
<table border="1"><tr><th>key</th><th>used</th><th>free</th><th>total</th></tr>
<% Object l = request.getAttribute("list"); if (l instanceof Iterable) for (Object o : (Iterable<?>) l) { java.util.Map<?, ?> c = (java.util.Map<?, ?>) o; %>
<tr class="cache"><td><a href="veripcluster!sqlcachesobjects.oms?clusterid=<%= XML.es(request.getParameter("clusterid")) %>&amp;id=<%= XML.es(request.getParameter("id")) %>&amp;key=<%= java.net.URLEncoder.encode(String.valueOf(c.get("key")), "utf-8") %>"><%= XML.es(c.get("key")) %></a></td><td><%= XML.es(c.get("used")) %></td><td><%= XML.es(c.get("free")) %></td><td><%= XML.es(c.get("total")) %></td></tr>
<% } %>
</table></body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.commons.util.XML"%>
<html><head><title>VERIP status</title></head><body><h1>VERIP status</h1>
<p><a href="veripstatus.oms">status</a> <a href="veripstatus.oms?tab=2">objects</a> <a href="veripstatus!threadshtml.oms">threads</a></p>
<% Object tab = request.getAttribute("tab"); if (tab != null && "1".equals(tab.toString())) { %>
<div class="threads"><%= request.getAttribute("content") %></div>
<% } else { %>
<pre><%= XML.es(request.getAttribute("content")) %></pre>
<% } %>
<% Object vl = request.getAttribute("vmolist"); if (vl instanceof Iterable) { %><ul>
<% for (Object v : (Iterable<?>) vl) { %><li class="vmo"><%= XML.es(((zt.verip.commons.management.IVeripManagementObject) v).getName()) %></li><% } %>
</ul><% } %>
</body></html>

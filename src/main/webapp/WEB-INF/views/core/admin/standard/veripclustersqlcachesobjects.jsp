<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.commons.util.XML"%>
<html><head><title>Cluster node SQL cache objects</title></head><body><h1>Cache <%= XML.es(request.getParameter("key")) %></h1>
<% Object c = request.getAttribute("cache"); if (c instanceof java.util.Map) { %><p class="cache">used <%= XML.es(((java.util.Map<?, ?>) c).get("used")) %></p><% } %>
<table border="1"><tr><th>key</th><th>hit</th><th>begin</th><th>exp</th></tr>
<% Object l = request.getAttribute("objects"); if (l instanceof Iterable) for (Object o : (Iterable<?>) l) { java.util.Map<?, ?> m = (java.util.Map<?, ?>) o; %>
<tr class="object"><td><%= XML.es(m.get("key")) %></td><td><%= XML.es(m.get("hit")) %></td><td><%= XML.es(m.get("begin")) %></td><td><%= XML.es(m.get("exp")) %></td></tr>
<% } %>
</table></body></html>

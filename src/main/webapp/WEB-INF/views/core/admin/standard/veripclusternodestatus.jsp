<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.commons.util.XML"%>
<html><head><title>Cluster node status</title></head><body><h1>Node status</h1>
<% Object e = request.getAttribute("witherror"); if (e != null && "1".equals(e.toString())) { %><div class="error"><%= request.getAttribute("content") %></div><% } else { %>
<pre class="status"><%= XML.es(request.getAttribute("content")) %></pre><% } %>
</body></html>

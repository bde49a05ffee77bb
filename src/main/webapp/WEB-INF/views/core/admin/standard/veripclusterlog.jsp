<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.logger.LogFileInfo, zt.verip.commons.util.XML"%>
<html><head><title>Cluster node logs</title></head><body><h1>Node logs</h1>
<% String q = "clusterid=" + XML.es(request.getParameter("clusterid")) + "&amp;id=" + XML.es(request.getParameter("id")) + "&amp;type=" + XML.es(request.getParameter("type")) + "&amp;date=" + XML.es(request.getParameter("date"));
Object st = request.getAttribute("showtype"); if (st != null && "1".equals(st.toString())) { %>
<pre><%= XML.es(request.getAttribute("content")) %></pre>
<% } else { Object err = request.getAttribute("errornor"); if (err != null) { %><p class="error"><%= XML.es(err) %></p><% } %>
<table border="1"><tr><th>name</th><th>modified</th><th>bytes</th></tr>
<% java.util.List<?> list = (java.util.List<?>) request.getAttribute("list");
if (list != null) for (Object o : list) { LogFileInfo f = (LogFileInfo) o; %>
<tr class="log"><td><a href="veripcluster!showlog.oms?<%= q %>&amp;name=<%= java.net.URLEncoder.encode(f.getName(), "utf-8") %>"><%= XML.es(f.getName()) %></a></td><td><%= f.getMod() %></td><td><%= f.getBytes() %></td></tr>
<% } %>
</table>
<% } %>
</body></html>

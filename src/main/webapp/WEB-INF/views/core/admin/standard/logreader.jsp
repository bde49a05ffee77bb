<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.logger.LogFileInfo, zt.verip.commons.util.XML"%>
<html><head><title>Logs</title></head><body><h1>Logs</h1>
<p>type: <a href="veriplogreader.oms?type=0">oplogs</a> <a href="veriplogreader.oms?type=1">applogs</a> <a href="veriplogreader.oms?type=2">remotelogs</a> <a href="veriplogreader.oms?type=3">runlogs</a></p>
<% Object st = request.getAttribute("showtype");
String type = request.getParameter("type") == null ? "0" : XML.es(request.getParameter("type"));
String date = request.getParameter("date") == null ? "" : XML.es(request.getParameter("date"));
if (st != null && "1".equals(st.toString())) { %>
<pre><%= XML.es(request.getAttribute("content")) %></pre>
<% } else { %>
<table border="1"><tr><th>name</th><th>modified</th><th>bytes</th></tr>
<% java.util.List<?> list = (java.util.List<?>) request.getAttribute("list");
if (list != null) for (Object o : list) { LogFileInfo f = (LogFileInfo) o; %>
<tr class="log"><td><a href="veriplogreader!show.oms?type=<%= type %>&amp;date=<%= date %>&amp;name=<%= java.net.URLEncoder.encode(f.getName(), "utf-8") %>"><%= XML.es(f.getName()) %></a></td><td><%= f.getMod() %></td><td><%= f.getBytes() %></td></tr>
<% } %>
</table>
<% } %>
</body></html>

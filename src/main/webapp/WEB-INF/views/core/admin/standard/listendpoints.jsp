<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.access.OMSAccessPoint, zt.verip.commons.util.XML"%>
<html><head><title>Access endpoints</title></head><body><h1>Access endpoints</h1>
<table border="1"><tr><th>name</th><th>uid</th><th>schema</th><th>host</th><th>port</th><th>uri</th></tr>
<% java.util.List<?> list = (java.util.List<?>) request.getAttribute("list");
if (list != null) for (Object o : list) { OMSAccessPoint a = (OMSAccessPoint) o; %>
<tr class="endpoint"><td><%= XML.es(a.getName()) %></td><td><%= XML.es(a.getUid()) %></td><td><%= XML.es(a.getSchema()) %></td><td><%= XML.es(a.getHost()) %></td><td><%= a.getPort() %></td><td><%= XML.es(a.getUri()) %></td></tr>
<% } %>
</table>
<form method="post" action="omsaccessendpoint!saveendpoint.oms">name <input name="name"/> uid <input name="uid"/> pwd <input name="pwd" type="password"/> schema <input name="schema" value="http"/> host <input name="host"/> port <input name="port"/> uri <input name="uri"/> <input type="submit" value="save"/></form>
</body></html>

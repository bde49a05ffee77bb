<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.access.AccessConfig"%>
<html><head><title>Access rules</title></head><body><h1>Access rules</h1>
<table border="1"><tr><th>name</th><th>checktype</th><th>allowips</th><th>allowroles</th></tr>
<% java.util.List<?> rules = (java.util.List<?>) request.getAttribute("rules");
if (rules != null) for (Object o : rules) { AccessConfig a = (AccessConfig) o; %>
<tr class="rule"><td><%= zt.verip.commons.util.XML.es(a.getName()) %></td><td><%= a.getChecktype() %></td><td><%= zt.verip.commons.util.XML.es(a.getAllowips()) %></td><td><%= zt.verip.commons.util.XML.es(a.getAllowroles()) %></td></tr>
<% } %>
</table>
<form method="post" action="s!save.oms">name <input name="name"/> checktype <input name="checktype"/> allowips <input name="allowips"/> allowroles <input name="allowroles"/> accesspassword (uid:pass;...) <input name="accesspassword"/> <input type="submit" value="save"/></form>
<form method="post" action="s!remove.oms">name <input name="name"/> <input type="submit" value="remove"/></form>
</body></html>

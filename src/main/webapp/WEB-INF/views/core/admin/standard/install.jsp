<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Licence items the modules require; the form copies a file of the webapp to the licence path (veriplicense!savelic.oms) --%>
<html><head><title>Licence</title></head><body>
<h1>Licence</h1>
<p>Machine code: ${verip_mcode}</p>
<table border="1"><tr><th>require</th><th>item</th><th>name</th><th>default</th></tr>
<% for (Object o : (java.util.List) request.getAttribute("list")) { zt.verip.commons.license.LicenseRequire r = (zt.verip.commons.license.LicenseRequire) o;
for (zt.verip.commons.license.LicenseItem i : r.items()) { %>
<tr><td><%= r.id() %></td><td class="item"><%= i.id() %></td><td><%= i.name() %></td><td><%= i.def() %></td></tr>
<% } } %>
</table>
<form method="post" action="veriplicense!savelic.oms">licence file (path in the webapp) <input name="path"/> <input type="submit" value="Install"/></form>
</body></html>

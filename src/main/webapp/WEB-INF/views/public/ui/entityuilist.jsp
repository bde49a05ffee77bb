<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- The database object factories (facs) of the SQL contexts --%>
<html><head><title>Entity UIs</title></head><body>
<h1>Entity UIs</h1>
<table border="1"><tr><th>name</th><th>url</th></tr>
<% java.util.List facs = (java.util.List) request.getAttribute("facs"); if (facs != null) for (Object o : facs) { zt.verip.sql.sql.DBObjectManagerFactory f = (zt.verip.sql.sql.DBObjectManagerFactory) o; %>
<tr><td>factory:<%= f.getName() %></td><td><%= f.getUrl() %></td></tr>
<% } %>
</table>
</body></html>

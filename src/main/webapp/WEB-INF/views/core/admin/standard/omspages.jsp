<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- The pages of oms-web-pages.xml --%>
<html><head><title>Pages</title></head><body>
<h1>Pages</h1>
<table border="1"><tr><th>name</th><th>display</th><th>uri</th><th>jsp</th></tr>
<% for (Object o : (java.util.Collection) request.getAttribute("pages")) { zt.verip.web.core.page.Page p = (zt.verip.web.core.page.Page) o; %>
<tr><td>page:<%= p.getName() %></td><td><%= p.getDisplayName() %></td><td><%= p.getUri() %></td><td><%= p.getJsp() %></td></tr>
<% } %>
</table>
</body></html>

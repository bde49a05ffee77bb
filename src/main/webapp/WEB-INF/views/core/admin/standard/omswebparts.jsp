<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- The registered web parts --%>
<html><head><title>Web parts</title></head><body>
<h1>Web parts</h1>
<table border="1"><tr><th>name</th><th>display</th><th>type</th><th>jsp</th></tr>
<% for (Object o : (java.util.List) request.getAttribute("parts")) { zt.verip.commons.part.Part p = (zt.verip.commons.part.Part) o; %>
<tr><td>part:<%= p.getName() %></td><td><%= p.getDisplay() %></td><td><%= p.getType() %></td><td><%= p.getJsp() %></td></tr>
<% } %>
</table>
</body></html>

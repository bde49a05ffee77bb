<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- System properties (SystemConfig): list and a form for omsconfig!save.oms --%>
<html><head><title>System properties</title></head><body>
<h1>System properties</h1>
<table border="1"><tr><th>name</th><th>value</th></tr>
<% for (Object o : (java.util.List) request.getAttribute("configs")) { zt.verip.commons.config.PropertiesNode p = (zt.verip.commons.config.PropertiesNode) o; %>
<tr><td class="name"><%= p.getName() %></td><td class="value"><%= p.getPropValue() %></td></tr>
<% } %>
</table>
<form method="post" action="omsconfig!save.oms">
<select name="op"><option>new</option><option>update</option><option>delete</option></select>
name <input name="name"/> value <input name="propValue"/> <input type="submit" value="Save"/>
</form>
</body></html>

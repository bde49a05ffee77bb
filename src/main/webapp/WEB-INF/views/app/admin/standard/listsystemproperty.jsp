<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Application properties of WEB-INF/configs/xmldatabases/systemproperties.xml; the form creates one (systemproperties!create.oms) --%>
<html><head><title>Application properties</title></head><body>
<h1>Application properties</h1>
<table border="1"><tr><th>key</th><th>name</th><th>value</th></tr>
<% for (Object o : (java.util.List) request.getAttribute("list")) { zt.verip.commons.xmldatabase.XMLProperty p = (zt.verip.commons.xmldatabase.XMLProperty) o; %>
<tr><td><%= p.getKey() %></td><td><%= p.getName() %></td><td><%= p.getValue() %></td></tr>
<% } %>
</table>
<form method="post" action="systemproperties!create.oms">key <input name="key"/> name <input name="name"/> value <input name="value"/> <input type="submit" value="Save"/></form>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Properties and templates of oms-core-configs.xml; forms for omscoreconfig!savecore/deletecore --%>
<% zt.verip.web.core.config.xml.OMSConfig c = (zt.verip.web.core.config.xml.OMSConfig) request.getAttribute("configs"); %>
<html><head><title>Core configs</title></head><body>
<h1>Core configs</h1>
<h2>Properties</h2>
<table border="1"><tr><th>name</th><th>value</th></tr>
<% for (zt.verip.web.core.config.xml.OMSXMLProperty p : c.getProperties()) { %>
<tr><td><%= p.getName() %></td><td><%= p.getValue() %></td></tr>
<% } %>
</table>
<h2>Templates</h2>
<table border="1"><tr><th>id</th><th>module</th><th>type</th><th>name</th></tr>
<% for (zt.verip.web.core.config.xml.OMSXMLTemplate t : c.getTemplates()) { %>
<tr><td><%= t.getId() %></td><td><%= t.getModule() %></td><td><%= t.getType() %></td><td><%= t.getName() %></td></tr>
<% } %>
</table>
<form method="post" action="omscoreconfig!savecore.oms"><input type="hidden" name="omsconfigtype" value="omsproperty"/>name <input name="name"/> value <input name="value"/> <input type="submit" value="Save property"/></form>
<form method="post" action="omscoreconfig!deletecore.oms"><input type="hidden" name="omsconfigtype" value="omsproperty"/>name <input name="name"/> <input type="submit" value="Delete property"/></form>
<form method="post" action="omscoreconfig!savecore.oms"><input type="hidden" name="omsconfigtype" value="omstemplate"/>id <input name="id"/> module <input name="module"/> type <input name="type"/> name <input name="name"/> <input type="submit" value="Save template"/></form>
<form method="post" action="omscoreconfig!deletecore.oms"><input type="hidden" name="omsconfigtype" value="omstemplate"/>id <input name="id"/> module <input name="module"/> type <input name="type"/> <input type="submit" value="Delete template"/></form>
</body></html>

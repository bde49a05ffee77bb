<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.config.xml.OMSXMLTemplate,zt.verip.web.core.AbstractModuleConfig"%>
<% AbstractModuleConfig app = (AbstractModuleConfig) request.getAttribute("app"); %>
<html><head><title>Module templates</title></head><body><h1>Templates of module <%= app == null ? "" : app.getName() %></h1>
<p>Front template in use: <span id="front"><%= app == null ? "" : app.getTemplate() %></span>; admin template in use: <span id="admin"><%= app == null ? "" : app.getAdminTemplate() %></span></p>
<% for (String t : new String[] { "front", "admin" }) { %>
<h2><%= t %></h2><ul id="<%= t %>templates">
<% for (Object o : (java.util.List<?>) request.getAttribute(t + "templates")) { OMSXMLTemplate x = (OMSXMLTemplate) o; %>
<li><%= x.getId() %>: <%= x.getName() %> <form method="post" action="?omsv=selectModuleTemplate"><input type="hidden" name="btype" value="<%= t %>"/><input type="hidden" name="propValue" value="<%= x.getId() %>"/><input type="submit" value="use"/></form></li>
<% } %></ul><% } %>
</body></html>

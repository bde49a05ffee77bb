<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Modules, and by showblock the actions (1), views (2) or templates (3) of one --%>
<html><head><title>Modules</title></head><body>
<h1>Modules</h1>
<p>vdoc granted: <span class="grant">${hasgrand_vdoc}</span></p>
<table border="1"><tr><th>id</th><th>name</th><th>version</th></tr>
<% for (Object o : (java.util.List) request.getAttribute("modules")) { zt.verip.web.core.AbstractModuleConfig m = (zt.verip.web.core.AbstractModuleConfig) o; %>
<tr><td><a href="omsmodules.oms?op=listactions&amp;module=<%= m.getId() %>">module:<%= m.getId() %></a></td><td><%= m.getName() %></td><td><%= m.getVersion() %></td></tr>
<% } %>
</table>
<% Object sb = request.getAttribute("showblock");
if (Integer.valueOf(1).equals(sb)) { %>
<h2>Actions</h2><ul>
<% for (Object o : (java.util.Collection) request.getAttribute("actions")) { zt.verip.web.core.config.Action a = (zt.verip.web.core.config.Action) o; %>
<li>action:<%= a.getName() %></li>
<% } %></ul>
<% } else if (Integer.valueOf(2).equals(sb)) { %>
<h2>Views of <%= ((zt.verip.web.core.config.Action) request.getAttribute("action")).getName() %></h2><ul>
<% for (Object o : (java.util.Collection) request.getAttribute("views")) { zt.verip.web.core.config.View v = (zt.verip.web.core.config.View) o; %>
<li>view:<%= v.getName() %></li>
<% } %></ul><h2>Forwards</h2><ul>
<% for (Object o : (java.util.Collection) request.getAttribute("forwards")) { zt.verip.web.core.config.ForwardView f = (zt.verip.web.core.config.ForwardView) o; %>
<li>forward:<%= f.getName() %> = <%= f.getUri() %></li>
<% } %></ul>
<% } else if (Integer.valueOf(3).equals(sb)) { %>
<h2>Templates</h2><ul>
<% for (String k : new String[] {"admintemplates", "fronttemplates"}) for (Object o : (java.util.Collection) request.getAttribute(k)) { zt.verip.web.core.config.xml.OMSXMLTemplate t = (zt.verip.web.core.config.xml.OMSXMLTemplate) o; %>
<li>template:<%= t.getType() %>/<%= t.getId() %> <%= t.getName() %></li>
<% } %></ul>
<% } %>
</body></html>

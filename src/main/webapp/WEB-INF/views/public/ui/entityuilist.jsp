<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.*,zt.verip.sql.sql.DBObjectManagerFactory,zt.verip.commons.util.XML"%>
<html><head><title>Database contexts</title></head><body>
<h1>Database contexts</h1>
<ul>
<% Object l = request.getAttribute("facs");
if (l instanceof Collection) for (Object o : (Collection<?>) l) { DBObjectManagerFactory f = (DBObjectManagerFactory) o; %>
<li class="context"><%= XML.es(f.getName()) %>: <%= XML.es(f.getUrl()) %> (<%= XML.es(f.getUser()) %>)</li>
<% } %>
</ul>
</body></html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="zt.verip.web.core.security.SecondPasswordNode"%>
<% SecondPasswordNode spn = (SecondPasswordNode) request.getAttribute("obj"); %>
<html><head><title>Second password</title></head><body>
<h1>Second password</h1>
<% if (spn != null) { %><p>For: <%= spn.getPasswordconfig().name() %></p><% } %>
<form method="post" action="${pageContext.request.contextPath}/veripcore!validsecondpassword.oms">
<input type="hidden" name="spkey" value="<%= spn == null ? "" : spn.getPasswordconfig().id() %>"/>
<input type="hidden" name="nextaction" value="<%= spn == null ? "" : spn.getPasswordconfig().url() %>"/>
<input type="password" name="sppwd"/><input type="submit"/></form>
</body></html>

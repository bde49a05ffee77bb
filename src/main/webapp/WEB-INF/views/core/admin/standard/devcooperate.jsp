<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Developer notes kept in devcooperate.xml; the form saves one (veripcooperate!save.oms) --%>
<html><head><title>Dev notes</title></head><body>
<h1>Dev notes</h1>
<table border="1"><tr><th>id</th><th>action</th><th>view</th><th>title</th><th>message</th><th>response</th></tr>
<% for (Object o : (java.util.List) request.getAttribute("list")) { zt.verip.web.core.dev.DevCooperateData d = (zt.verip.web.core.dev.DevCooperateData) o; %>
<tr><td><%= d.getId() %></td><td><%= d.getAction() %></td><td><%= d.getOmsv() %></td><td><%= d.getTitle() %></td><td><%= d.getMessage() %></td><td><%= d.getResponse() %></td></tr>
<% } %>
</table>
<form method="post" action="veripcooperate!save.oms">action <input name="cur_action" value="${cur_action}"/> view <input name="cur_view" value="${cur_view}"/> title <input name="title"/> message <input name="message"/> <input type="submit" value="Save"/></form>
</body></html>
